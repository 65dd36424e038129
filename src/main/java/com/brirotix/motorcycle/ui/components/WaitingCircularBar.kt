package com.brirotix.motorcycle.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * WaitingCircularBar
 *
 * نمایش یک پروگرس دایره‌ای میانه‌صفحه با پس‌زمینه تار، جهت نمایش حالت انتظار/بارگیری.
 * - به‌صورت پیش‌فرض از نمایش سایه/overlay پس‌زمینه استفاده شده است.
 * - کلیک‌های زیر overlay از طریق `clickable(enabled = false)` غیرفعال شده‌اند.
 * - دکمه بازگشت سامانه با `BackHandler` فعال است و در صورت ارائه، `onBack` فراخوانی می‌شود.
 *
 * پارامترها:
 * - [visible]: در صورت `false`، کامپوننت رندر نمی‌شود.
 * - [onBack]: کال‌بک اختیاری هنگام فشردن دکمه Back سامانه.
 */
@Composable
fun WaitingCircularBar(visible: Boolean, onBack: () -> Unit = {}) {
    // When false nothing is composed, so the back handler below is removed as well and Back goes
    // back to its normal handling.
    if (visible) {
        // Background comes before padding, so the dim layer covers the whole screen and only the
        // spinner's area is inset.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.3f)) // Dim background
                .clickable(enabled = false) {} // Disabled click handler on the whole overlay, padding included
                .padding(MaterialTheme.spaceSize._md),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(MaterialTheme.iconSize._4xlg),
                color = MaterialTheme.colorScheme.primary_,
                strokeWidth = 4.dp
            )
            // While the overlay shows, this takes Back. With the default no-op onBack, pressing
            // Back does nothing.
            BackHandler {
                onBack()
            }

        }
    }
}
