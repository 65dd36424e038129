/*
 * Renders one selectable map-type option: a square preview image inside a rounded outline, with
 * the title centred below. The caller owns the selection and passes it in as selected. Selection
 * only changes the outline colour, which is primary_ when selected and outlineHigh otherwise. Taps
 * anywhere on the column go to onClick, if it is given.
 */
package com.brirotix.motorcycle.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun MapTypeThumb(
    modifier: Modifier,
    title: String,
    @DrawableRes imageRes: Int,
    selected: Boolean,
    onClick: (() -> Unit)? = null,
) {
    // The column is clipped to the xs-rounded shape before its background is drawn, so the
    // background corners match the rounded outline of the thumbnail.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(MaterialTheme.spaceSize.xs))
            .background(MaterialTheme.colorScheme.background_)
            .pointerInput(onClick) {
                // Keyed on onClick, so passing a new lambda restarts gesture detection; when
                // onClick is null, taps are still detected but do nothing.
                detectTapGestures(
                    onTap = {
                        onClick?.invoke()
                    },
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // The border is applied before the padding, so the image sits xs inside the outline;
        // aspectRatio(1f) keeps this frame square.
        Row(
            modifier = Modifier
                .wrapContentSize()
                .aspectRatio(1f)
                .border(
                    1.dp,
                    if (selected) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.outlineHigh,
                    RoundedCornerShape(MaterialTheme.spaceSize.xs),
                )
                .padding(MaterialTheme.spaceSize.xs),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Crop scales the drawable to cover the square and trims the overflow; for example, a
            // 16:9 image loses strips from its left and right edges.
            Image(
                painter = painterResource(imageRes),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(MaterialTheme.spaceSize.xs)),
                contentScale = ContentScale.Crop
            )
        }
        // Keeps an xs gap between the framed image and the title.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular14,
        )
    }
}
