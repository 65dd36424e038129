package com.brirotix.motorcycle.ui.components

import android.content.Intent
import android.net.Uri

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.util.GeneralUtils

/**
 * Composable that shows a bottom sheet with options to contact support.
 *
 * This sheet provides two contact methods:
 * 1. Online chat, opened in-app or in a browser.
 * 2. Phone call to the support line.
 *
 * @param showDialog A mutable state that controls the visibility of the bottom sheet.
 * @param onDismiss A lambda to execute when the bottom sheet is dismissed. Defaults to an empty lambda.
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpenSupportBottomSheet(
    showDialog: MutableState<Boolean>,
    onDismiss: () -> Unit = {}
) {
    // Hides the sheet first, then runs the caller's callback.
    val dismissBottomSheet = {
        // Set the dialog's visibility to false to dismiss it.
        showDialog.value = false
        onDismiss()
    }

    // The remember calls sit inside this branch, so the coroutine scope and sheet state are
    // dropped while hidden and recreated fresh each time the sheet is shown.
    if (showDialog.value) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        val sheetState = rememberModalBottomSheetState()

        CustomModalBottomSheet(
            visible = showDialog.value,
            sheetState = sheetState,
            scope = coroutineScope,
            onDismiss = dismissBottomSheet,
            sheetContent = {
                DialogDualButton(
                    context = context,
                    title = stringResource(id = R.string.contactWithSupportThrough),
                    firstButtonText = stringResource(id = R.string.onlineChat),
                    firstButtonIcon = R.drawable.chat,
                    onFirstButtonClick = {
                        // Opens the online chat page in a browser or in-app view.
                        GeneralUtils.openLinkInAppOrBrowser(context, "https://www.support.example/onlinechat")
                    },
                    secondButtonText = stringResource(id = R.string.contactSupport),
                    secondButtonIcon = R.drawable.call,
                    onSecondButtonClick = {
                        // Opens the dialer with the support number.
                        val uri = Uri.parse("tel:02100000000")
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        context.startActivity(intent)
                    }
                )
            }
        )
    }
}
