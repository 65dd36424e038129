/*
 * Draws the home screen header: a tappable row with the default device's name, its type and a down
 * arrow, a rounded profile button at the end, and a divider below. Both strings pass through
 * toFarsiDigits before display. A tap on the device row goes back to the caller through
 * onHeaderDefaultDeviceClick. A tap on the profile button navigates with the given
 * NavHostController. The only state is a remembered interaction source for the row.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.surface5

/**
 * The two strings are shown only after digit conversion. The callback fires only from the device
 * row, not from the profile button, which navigates by itself.
 */
@Composable
fun HomeHeader(navController: NavHostController ,defaultDeviceName: String,defaultDeviceType: String,onHeaderDefaultDeviceClick:() -> Unit){
    // The column is capped at maxScreenWidth but fills narrower screens, so the header stays a
    // fixed width on wide displays.
    Column(
        modifier = Modifier
            .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {

        // Both children share this Box: the device row sits in the middle through
        // contentAlignment, while the profile box overrides that with its own CenterEnd alignment.
        Box(
            modifier = Modifier
                .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                .fillMaxWidth()
                .padding(top = MaterialTheme.spaceSize._md),
            contentAlignment = Alignment.Center
        ){

            // remember keeps the same interaction source across recompositions. It is passed
            // together with indication = null, so tapping the row shows no ripple.
            val source = remember {
                MutableInteractionSource()
            }

            // wrapContentWidth limits the tappable area to the texts, the arrow and their padding,
            // not the full header width.
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = MaterialTheme.spaceSize._md, vertical = MaterialTheme.spaceSize._2xs)
                    .clickable(
                        interactionSource = source,
                        indication = null
                    ) {
                        onHeaderDefaultDeviceClick()
                    },
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,

            ) {

                // The name uses the high-emphasis color and the type the low-emphasis one, so the
                // name reads first.
                Text(
                    text = defaultDeviceName.toFarsiDigits(),
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.medium14,
                    modifier = Modifier.wrapContentWidth()

                )
                // The same _xs gap is used between the name, the type and the arrow.
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
                Text(
                    text = defaultDeviceType.toFarsiDigits(),
                    color = MaterialTheme.colorScheme.onSurfaceLow,
                    style = MaterialTheme.typography.medium14,
                    modifier = Modifier.wrapContentWidth()

                )
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))

                // The arrow is decorative, so it has no content description; the two texts carry
                // the meaning.
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(MaterialTheme.iconSize._md),
                    tint = MaterialTheme.colorScheme.onSurfaceHigh,
                    )
            }

            // Modifier order matters here: clip comes before background so the fill gets rounded
            // corners, and padding after background insets the image inside the colored square.
            Box(
                 modifier = Modifier
                     .size(MaterialTheme.iconSize._2xlg)
                     .clip(RoundedCornerShape(MaterialTheme.spaceSize._xs))
                     .background(MaterialTheme.colorScheme.surface5)
                     .padding(MaterialTheme.spaceSize._xs)
                     .align(Alignment.CenterEnd)
                     .clickable {
                         // Each tap calls navigate with the profile route, which by default pushes
                         // a new entry onto the back stack.
                         navController.navigate(Screen.ProfileScreen.route)
                     }

                ,
                contentAlignment = Alignment.Center


            ){
                // ColorFilter.tint repaints the drawable in primary_, so the header follows the
                // theme's primary color whatever colors the drawable has.
                Image(

                    painter = painterResource(R.drawable.profile),
                    contentDescription ="",
                    modifier = Modifier
                        .width(MaterialTheme.iconSize._md)
                        .height(MaterialTheme.iconSize._md),
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary_),
                )

            }

        }

        // The divider sits below the Box, separating the header from the content under it, and
        // uses the outlineLow color.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .width(10.dp)
                .clip(RoundedCornerShape(MaterialTheme.spaceSize._2xs))
                ,
            color = MaterialTheme.colorScheme.outlineLow
        )

    }
}
