/*
 * Shows a bottom sheet telling the user that a newer app build is available, with update and close
 * buttons. The outer composable hosts the content in a CustomModalBottomSheet that opens fully
 * expanded. The content builds its caption from two string resources and inserts the latest
 * version from GlobalObjects only when that version is known.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpdateApkWarningBtmSheet(
    onDismissRequest: () -> Unit,
    onConfirmBtnClick: () -> Unit,
    onCloseBtnClick: () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    // With skipPartiallyExpanded set, the sheet has no half-open state and opens at full height.
    CustomModalBottomSheet(
        true,
        rememberModalBottomSheetState(skipPartiallyExpanded = true),
        coroutineScope,
        onDismissRequest,
    ) {
        UpdateWarningBtmSheetContent(
            onConfirmBtnClick = onConfirmBtnClick,
            onCloseBtnClick = onCloseBtnClick,
        )
    }
}

@Composable
fun UpdateWarningBtmSheetContent(
    onConfirmBtnClick: () -> Unit,
    onCloseBtnClick: () -> Unit,
) {
    // A null version becomes an empty string, so the caption falls back to the two text parts
    // alone.
    val latestApkVersion = GlobalObjects.LATEST_APK_VERSION?.toString()?.toFarsiDigits() ?: ""

    val dialogText = buildString {
        append(stringResource(R.string.new_apk_rev_available_part1) + " ")
        // For a known version 12, this inserts the version label followed by 12 in Farsi digits,
        // in parentheses between the two parts.
        if (latestApkVersion.isNotBlank())
            append("(${stringResource(R.string.version)} ${latestApkVersion}) ")
        append(stringResource(R.string.new_apk_rev_available_part2))
    }

    // The filled button triggers onConfirmBtnClick and the outlined button triggers
    // onCloseBtnClick.
    DialogDualBtnConfirmation(
        caption = dialogText,
        filledBtnText = stringResource(R.string.update),
        btn1Click = onConfirmBtnClick,
        outlinedBtnText = stringResource(R.string.close),
        btn2Click = onCloseBtnClick,
    )
}
