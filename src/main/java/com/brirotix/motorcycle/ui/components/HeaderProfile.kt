/*
 * Builds a fixed-height header bar with a bottom border, an optional arrow and a title on the
 * left, and a profile icon on the right. Both actions go through the same navController: by
 * default the arrow pops the back stack, and the profile icon navigates to the profile route.
 * Click lambdas and the border drawer are remembered with their inputs as keys, so they are
 * rebuilt only when those inputs change.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Callers can replace the default arrow action, which pops one entry off this navController's back
 * stack.
 */
@Composable
fun HeaderProfile(
    navController: NavHostController,
    title: String,
    showArrow: Boolean,
    onArrowClick: () -> Unit = {
        navController.popBackStack()
    }
) {

    // The colour is read here, outside the draw lambda, so that a theme colour change rebuilds the
    // remembered drawer. The 2dp stroke is centred on the bottom edge, so half of its width lies
    // below the row.
    val outlineLow = MaterialTheme.colorScheme.outlineLow
    // Draws a bottom border line under the header
    val borderDrawer = remember(outlineLow) {
        { scope: DrawScope ->
            scope.drawLine(
                color = outlineLow,
                start = Offset(0f, scope.size.height),
                end = Offset(scope.size.width, scope.size.height),
                strokeWidth = with(scope) { 2.dp.toPx() }
            )
        }
    }

    // widthIn caps the width before fillMaxWidth. On a parent wider than maxScreenWidth, the row
    // is maxScreenWidth wide; otherwise it takes the parent's full width.
    Row(
        modifier = Modifier
            .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
            .fillMaxWidth()
            .height(68.dp)
            .drawBehind(borderDrawer),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // SpaceBetween pushes the arrow and title group to the start and the profile icon to the
        // end, inside md padding on each side.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = MaterialTheme.spaceSize.md,
                    end = MaterialTheme.spaceSize.md
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When showArrow is false, neither the arrow nor its spacer is shown, so the title
                // starts at the padding edge.
                if (showArrow) {
                    val arrowClick = remember(onArrowClick) { {
                        onArrowClick()
                    } }
                    CustomIconArrowRight(onClick = arrowClick)
                    Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.xs))
                }
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.medium14,
                )
            }
            // Keeps at least an xs gap between the title group and the profile icon.
            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.xs))
            // Keyed on navController, so the icon gets the same lambda until the controller
            // changes.
            val profileClick = remember(navController) { {
                navController.navigate(route = Screen.ProfileScreen.route)
            } }
            CustomIconProfile(onClick = profileClick)
        }
    }
}
