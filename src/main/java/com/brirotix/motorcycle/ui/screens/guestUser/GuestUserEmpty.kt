/*
 * Builds an empty-state screen for the guest-user section: a guide box, an icon, a one-paragraph
 * message that embeds the given device name and type, and an add button. The column scrolls
 * vertically and centers its children. Taps on the button are only forwarded to onButtonAddClick,
 * so the caller decides what adding does. Device name and type go through toFarsiDigits before
 * they are shown.
 */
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
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.fontSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.medium14

@Composable
fun GuestUserEmpty(
    deviceName: String,
    deviceType: String,
    onButtonAddClick: () -> Unit
) {
    // The message is one AnnotatedString so a single centered Text wraps it as one paragraph; it
    // reads part1, " name", " (type) ", part2, so the string resources need no edge spaces of
    // their own or gaps double up. Only the type span uses the medium color and the smaller _xs
    // size, which marks it as secondary beside the name.
    val fullText = buildAnnotatedString {
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.onSurfaceHigh)) {
            append(stringResource(R.string.guestUserNotDefinedYet_part1))
        }
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.onSurfaceHigh)) {
            append(" ${deviceName.toFarsiDigits()}")
        }
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.onSurfaceMedium, fontSize = MaterialTheme.fontSize._xs)) {
            append(" (${deviceType.toFarsiDigits()}) ")
        }
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.onSurfaceHigh)) {
            append(stringResource(R.string.guestUserNotDefinedYet_part2))
        }
    }


    // Padding comes before verticalScroll, so the inset stays fixed around the scrolling viewport
    // instead of scrolling with the content; the bottom inset uses the larger _lg size.
    Column(
        modifier = Modifier.fillMaxSize().padding(start = MaterialTheme.spaceSize._md, top = MaterialTheme.spaceSize._md, end = MaterialTheme.spaceSize._md, bottom = MaterialTheme.spaceSize._lg).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        Spacer(Modifier.height(MaterialTheme.spaceSize._sm))
        DisposableGuideBox(content = stringResource(R.string.guide_addGuest))
        // These two spacers stack, leaving a gap of _sm plus _xlg between the guide box and the
        // icon.
        Spacer(Modifier.height(MaterialTheme.spaceSize._sm))
        Spacer(Modifier.height(MaterialTheme.spaceSize._xlg))
        Icon(
            painterResource(R.drawable.add_guest),
            contentDescription = "",
            modifier = Modifier.size(MaterialTheme.iconSize._xlg),
            tint = MaterialTheme.colorScheme.onSurfaceMedium
        )
        Spacer(Modifier.height(MaterialTheme.spaceSize._sm))
        Text(text = fullText, style = MaterialTheme.typography.regular14, textAlign = TextAlign.Center)
        Spacer(Modifier.height(MaterialTheme.spaceSize._sm))
        // Button size is fixed at 200 by 40 dp here rather than taken from the theme sizes used
        // elsewhere on this screen.
        CustomButton_add(dimensionHeight = 40.dp, dimensionWidth = 200.dp, text = stringResource(R.string.add), textStyle = MaterialTheme.typography.medium14, onclick = { onButtonAddClick() })
    }
}
