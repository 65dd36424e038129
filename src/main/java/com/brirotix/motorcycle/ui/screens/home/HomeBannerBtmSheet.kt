/*
 * Shows a confirmation bottom sheet while the shared showDialog flag is true. The description text
 * has its digits converted by toFarsiDigits. Confirm opens a fixed link through GeneralUtils and
 * then calls onDismiss; cancel only calls onDismiss. Nothing here clears showDialog, so the
 * caller's onDismiss must reset it for the sheet to leave composition.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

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
    // The remember calls sit inside this check, so sheet state and scope are discarded whenever
    // the flag turns false and start fresh the next time the sheet shows.
    if (showDialog.value) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        val sheetState = rememberModalBottomSheetState()

        // visible is always true here, because this branch runs only while the flag is set.
        CustomModalBottomSheet(
            visible = showDialog.value,
            sheetState = sheetState,
            scope = coroutineScope,
            onDismiss = onDismiss
        ) {
            DialogDualBtnConfirmation(
                caption = context.getString(R.string.attention),
                description = context.getString(R.string.assurance_desc).toFarsiDigits(),
                filledBtnText = context.getString(R.string.confirm),
                outlinedBtnText = context.getString(R.string.cancel),
                btn1Click = {
                    // Open the proposal form, then close the sheet
                    GeneralUtils.openLinkInAppOrBrowser(
                        context,
                        "https://insurance.example/%D9%81%D8%B1%D9%85_%D9%BE%DB%8C%D8%B4%D9%86%D9%87%D8%A7%D8%AF/form_10932"
                    )
                    onDismiss()
                },
                btn2Click = {
                    onDismiss()
                }
            )
        }
    }
}
