package com.brirotix.motorcycle.ui.screens.home

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation
import com.brirotix.motorcycle.util.GeneralUtils

@Composable
fun HomeBannerBtmSheet(
    showDialog: MutableState<Boolean>,
    onDismiss: () -> Unit = {}
) {
    // Sheet state and scope are remembered only inside this check, so they leave composition when
    // showDialog turns false and each reopening starts from a fresh sheet state.
    if (showDialog.value) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        val sheetState = rememberModalBottomSheetState()

        // showDialog.value is always true here because of the enclosing check; hiding the sheet
        // depends on onDismiss, which by default does nothing.
        CustomModalBottomSheet(
            showDialog = showDialog.value,
            sheetState = sheetState,
            scope = coroutineScope,
            onDismiss = onDismiss
        ) {
            DialogDualBtnConfirmation(
                title = context.getString(R.string.attention),
                message = context.getString(R.string.assurance_desc).toFarsiDigits(),
                positiveText = context.getString(R.string.confirm),
                negativeText = context.getString(R.string.cancel),
                onPositive = {
                    // Open the proposal form, then close the sheet
                    GeneralUtils.openLinkInAppOrBrowser(
                        context,
                        "https://insurance.example/%D9%81%D8%B1%D9%85_%D9%BE%DB%8C%D8%B4%D9%86%D9%87%D8%A7%D8%AF/form_10932"
                    )
                    onDismiss()
                },
                onNegative = {
                    onDismiss()
                }
            )
        }
    }
}
