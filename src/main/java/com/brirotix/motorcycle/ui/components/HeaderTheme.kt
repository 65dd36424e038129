/*
 * Draws a screen header: a back arrow, a title and a button that switches between dark and light
 * mode, with a divider under them. The back arrow pops the navigation stack of the given
 * controller. The mode button reads the shared UiConfig.DARK_MODE state to pick its icon. Tapping
 * it inverts that state, hands the new value to the DataStoreViewModel to save, and writes it back
 * to UiConfig.DARK_MODE so the header and any other readers of that state recompose.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.UiConfig
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel

/**
 * The controller may be null; in that case the back arrow still shows, but tapping it does nothing
 * because of the safe call.
 */
@Composable
fun HeaderTheme(title: String, controller: NavHostController?, dataStoreViewModel: DataStoreViewModel) {
    // widthIn runs before fillMaxWidth, so the header fills the screen width only up to
    // maxScreenWidth and no wider.
    Column(
            modifier = Modifier
                    .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background_),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {

        Row(
                modifier = Modifier
                        .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                        .fillMaxWidth()
                        .padding(MaterialTheme.spaceSize._md),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {


            // Returns to the previous destination, if there is one.
            CustomIconArrowRight(
                    onClick = { controller?.popBackStack() }
            )

            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
            // Any digits in the title are converted with toFarsiDigits before display, and
            // weight(1f) gives the text all width left over by the fixed-size items, which pushes
            // the mode button to the far end of the row.
            Text(
                    text = title.toFarsiDigits(),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.medium14
            )
            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))

            // clip comes before background and clickable, so the press ripple stays inside the
            // rounded corners.
            Box(
                    Modifier
                            .size(MaterialTheme.iconSize._2xlg)
                            .clip(RoundedCornerShape(MaterialTheme.spaceSize._xs))
                            .background(
                                    Color.Transparent
                            )
                            .padding(MaterialTheme.spaceSize._xs)
                            .clickable {
                                // The new mode is the inverse of the current shared value, so each
                                // tap toggles it, and the same value is both saved and assigned.
                                val darkMode = !UiConfig.DARK_MODE.value
                                dataStoreViewModel.saveDarkMode(darkMode)
                                // Assigning the shared state recomposes its readers, which is what
                                // makes the icon below swap.
                                UiConfig.DARK_MODE.value = darkMode
                            },
                    contentAlignment = Alignment.Center
            ) {
                // Shows the sun while dark mode is on and the moon while it is off, each tinted
                // with onSurfaceHigh.
                Image(
                        painter = if (UiConfig.DARK_MODE.value) painterResource(id = R.drawable.sun) else painterResource(
                                id = R.drawable.moon
                        ), contentDescription = "",
                        modifier = Modifier
                                .width(MaterialTheme.iconSize._md)
                                .height(MaterialTheme.iconSize._md),
                        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceHigh)
                )
            }
        }
        // Runs under the row to separate the header from the screen content, in the outlineLow
        // color.
        Divider(
                modifier = Modifier
                        .fillMaxWidth()
                        .width(10.dp)
                        .clip(RoundedCornerShape(MaterialTheme.spaceSize._2xs)),
                color = MaterialTheme.colorScheme.outlineLow
        )

    }
}
