package com.brirotix.motorcycle.ui.screens.guestUser

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.components.DisposableGuideBox
import com.brirotix.motorcycle.ui.components.CustomButton_add
import com.brirotix.motorcycle.ui.theme.getIconSize
import com.brirotix.motorcycle.ui.theme.getSpaceSize
import com.brirotix.motorcycle.ui.theme.getFontSize
import com.brirotix.motorcycle.ui.theme.getOnSurfaceHigh
import com.brirotix.motorcycle.ui.theme.getOnSurfaceMedium
import com.brirotix.motorcycle.ui.theme.getRegular14
import com.brirotix.motorcycle.ui.theme.getMedium14

/**
 * Empty state for the guest-user screen: a guide box, an icon, a sentence naming the device, and
 * an add button that calls onButtonAddClick.
 */
@Composable
fun GuestUserEmpty(
    deviceName: String,
    deviceType: String,
    onButtonAddClick: () -> Unit
) {
    // The sentence is part1, the device name, the device type in parentheses, then part2. Only the
    // type span changes colour and size, using medium emphasis at the _xs font size.
    val fullText = buildAnnotatedString {
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.getOnSurfaceHigh())) {
            append(stringResource(R.string.guestUserNotDefinedYet_part1))
        }
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.getOnSurfaceHigh())) {
            // The leading space keeps the name from joining the end of part1. Digits in the name
            // are converted with toFarsiDigits before display.
            append(" ${deviceName.toFarsiDigits()}")
        }
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.getOnSurfaceMedium(), fontSize = MaterialTheme.getFontSize()._xs)) {
            // Spaces on both sides of the parentheses keep the type apart from the name and from
            // part2.
            append(" (${deviceType.toFarsiDigits()}) ")
        }
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.getOnSurfaceHigh())) {
            append(stringResource(R.string.guestUserNotDefinedYet_part2))
        }
    }


    // Padding comes before verticalScroll, so it stays outside the scrolling area. The bottom
    // padding is larger (_lg) than the other sides (_md).
    Column(
        modifier = Modifier.fillMaxSize().padding(start = MaterialTheme.getSpaceSize()._md, top = MaterialTheme.getSpaceSize()._md, end = MaterialTheme.getSpaceSize()._md, bottom = MaterialTheme.getSpaceSize()._lg).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        Spacer(Modifier.height(MaterialTheme.getSpaceSize()._sm))
        DisposableGuideBox(message = stringResource(R.string.guide_addGuest))
        Spacer(Modifier.height(MaterialTheme.getSpaceSize()._sm))
        // With the spacer above, this leaves a gap of _sm plus _xlg above the icon.
        Spacer(Modifier.height(MaterialTheme.getSpaceSize()._xlg))
        Icon(
            painterResource(R.drawable.add_guest),
            contentDescription = "",
            modifier = Modifier.size(MaterialTheme.getIconSize()._xlg),
            tint = MaterialTheme.colorScheme.getOnSurfaceMedium()
        )
        Spacer(Modifier.height(MaterialTheme.getSpaceSize()._sm))
        Text(text = fullText, style = MaterialTheme.typography.getRegular14(), textAlign = TextAlign.Center)
        Spacer(Modifier.height(MaterialTheme.getSpaceSize()._sm))
        CustomButton_add(height = 40.dp, width = null, maxWidth = 200.dp, text = stringResource(R.string.add), style = MaterialTheme.typography.getMedium14(), isFullWidth = true, onClick = { onButtonAddClick() })
    }
}
