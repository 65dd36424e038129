/*
 * Shows an empty-state prompt made of an icon, a centered message and an add button, with medium
 * spacers between them. The function wraps nothing in a layout of its own, so its children go
 * straight into the caller's layout, and the caller decides how they are stacked and aligned.
 */
package com.brirotix.motorcycle.ui.screens.addSosNumbers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.components.CustomButton_add
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * The onClick lambda is passed to the button unchanged, so the caller decides what adding a number
 * does.
 */
@Composable
fun SosNumberEmpty(onClick: () -> Unit) {
    Icon(
        painter = painterResource(id = R.drawable.add_sos),
        contentDescription = "",
        modifier = Modifier.size(MaterialTheme.iconSize._xlg),
        tint = MaterialTheme.colorScheme.onSurfaceMedium
    )

    // Height-only spacers add a gap only when the parent stacks its children vertically.
    Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

    Text(
        text = stringResource(id = R.string.sosNotDefined),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.regular14
    )

    Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))
    // The button has a fixed 200×40 dp size and is always enabled, so every tap runs onClick.
    CustomButton_add(
        onclick = onClick,
        text = stringResource(id = R.string.add),
        dimensionHeight = 40.dp,
        dimensionWidth = 200.dp,
        textStyle = MaterialTheme.typography.medium14,
        enabled = true
    )
}
