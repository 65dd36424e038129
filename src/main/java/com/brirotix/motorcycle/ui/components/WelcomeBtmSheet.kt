/*
 * Shows a welcome message in a modal bottom sheet with a single confirm button below it.
 * OpenWelcomeBottomSheet builds the sheet state and a coroutine scope, then hands them, together
 * with the dismiss callback, to CustomModalBottomSheet. WelcomeMsgBtmSheetContent lays out the
 * message and the button. Because visibility is fixed to true, the caller shows or hides the sheet
 * by calling or not calling this composable.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import kotlinx.coroutines.CoroutineScope

/**
 * باز کردن باتم شیت خوش آمد گویی
 *
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpenWelcomeBottomSheet(
    message: String,
    onDismissRequest: () -> Unit,
    onConfirmBtnClick: () -> Unit
) {
    // The remembered scope survives recomposition and is cancelled once this composable leaves the
    // composition; it is passed to the sheet along with its state.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    // skipPartiallyExpanded = true gives the sheet state no half-open stop, so the sheet only
    // opens fully.
    CustomModalBottomSheet(
        visible = true,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        scope = coroutineScope,
        onDismiss = onDismissRequest,
        sheetContent = {
            WelcomeMsgBtmSheetContent(
                message = message,
                onBtnClick = onConfirmBtnClick
            )
        }
    )
}

/**
 * WelcomeMsgBtmSheetContent
 *
 * محتوای باتم‌شیت خوش‌آمدگویی با پیام بالا و دکمه اقدام پایین.
 *
 * پارامترها:
 * - [message]: متن نمایش‌داده‌شده در باتم‌شیت.
 * - [onBtnClick]: کال‌بک عمل پس از فشردن دکمه تأیید/اقدام.
 */
@Composable
fun WelcomeMsgBtmSheetContent(
    message: String,
    onBtnClick: () -> Unit
) {
    // The Column fills the sheet's width inside _md padding and stacks the text, the gap and the
    // button row from the top.
    Column(
        modifier = Modifier
            .padding(MaterialTheme.spaceSize._md)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // متن بالا - قابل اسکرول
        Box(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopStart
        ) {
            // weight(1f, fill = false) on the Box caps the text at the height left over after the
            // spacer and button row, so long messages scroll while the button stays in view. Short
            // messages take only their own height.
            Text(
                text = message,
                color = MaterialTheme.colorScheme.onSurfaceHigh,
                style = MaterialTheme.typography.regular14
            )
        }
        // The gap sits outside the scrolling Box, so it stays fixed between the text and the
        // button whatever the scroll position.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))
        // دکمه پایین
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // دکمه تایید
            CustomButtonFilled(
                text = stringResource(R.string.hasNotified),
                onClick = onBtnClick
            )
        }


    }
}
