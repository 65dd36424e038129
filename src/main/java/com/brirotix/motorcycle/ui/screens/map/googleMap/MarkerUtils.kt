/*
 * Builds the Compose content of a map marker's info window and turns drawable resources into
 * marker icons. CustomInfoWindow forces right-to-left layout, shows the optional title, then adds
 * one InfoRow for each non-null field of the marker's gpsPointInfo. Numeric values pass through
 * appendFaSpace, which attaches a unit and converts the whole string with toFarsiDigits.
 * bitmapDescriptorFromVector is independent of the window: it rasterizes a drawable at an explicit
 * or intrinsic size and wraps the result for the maps library.
 */
package com.brirotix.motorcycle.ui.screens.map.googleMap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.applyFarsiSpace
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.db.entities.AccStatus
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import java.text.NumberFormat
import java.util.Locale

@Composable
fun CustomInfoWindow(markerInfo: MarkerInfo) {
    // Under right-to-left direction each Row's start is its right edge, so every label is placed
    // to the right of its value.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.background_, RoundedCornerShape(MaterialTheme.spaceSize._xs))
                .padding(MaterialTheme.spaceSize._sm)
                .wrapContentWidth()
                .widthIn(max = 380.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally

        ) {
            markerInfo.title?.run {
                Text(
                    text = this.toFarsiDigits(),
                    color = MaterialTheme.colorScheme.primary_,
                    style = MaterialTheme.typography.regular14
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))
            }

            // The timestamp row passes an empty label, so only the spacer and the value text
            // appear on that line.
            markerInfo.gpsPointInfo.dt?.run {
                InfoRow("", (this.toFarsiDigits()).applyFarsiSpace())
            }
            markerInfo.gpsPointInfo.speed?.run {
                val speed = toInt()
                InfoRow(
                    stringResource( R.string.speed),
                    appendFaSpace(speed.toString(), "km/h")
                )
            }
            markerInfo.gpsPointInfo.stopTime?.run {
                val stopTime = toInt()
                // A stop time of zero or less produces no row, even though the field is present.
                if (stopTime > 0)
                    InfoRow(
                        stringResource(R.string.stopTime),
                        appendFaSpace(stopTime.toString(), "دقیقه")
                    )
            }
            // Any status other than AccStatus.ON is shown with the off string.
            markerInfo.gpsPointInfo.accStatus?.run {
                InfoRow(
                    stringResource(R.string.accStatus),

                        if (this == AccStatus.ON) stringResource(R.string.on)
                        else stringResource(R.string.off)
                )
            }
            // The mileage is grouped with commas before digit conversion, so 12345 becomes
            // "12,345" followed by the km unit.
            markerInfo.gpsPointInfo.mileage?.run {
                val mileage = toInt()
                InfoRow(
                    stringResource(R.string.mileage),
                    appendFaSpace(mileage.formatNumberWithCommas(), "km")
                )
            }
        }
    }
}

@Composable
private fun InfoRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .wrapContentWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular12
        )
        Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
        Text(
            text = value,
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular12,
            textAlign = TextAlign.Left

        )
    }
    Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._2xs))
}


// Joins the number and its unit with a left-to-right mark so the unit stays after the number in RTL text
private fun appendFaSpace(text1: String, text2: String): String {
    // The builder applies no styles, so toString yields plain text: "42" and "km/h" become "42",
    // the mark, a space and "km/h" before toFarsiDigits runs over the whole string.
    return (buildAnnotatedString {
        append(text1)
        append("\u200E $text2")
    }.toString()).toFarsiDigits()
}

private fun Int.formatNumberWithCommas(): String {
    // Locale.US keeps comma grouping independent of the device locale, e.g. 1234567 formats as
    // "1,234,567".
    return NumberFormat.getNumberInstance(Locale.US).format(this)
}

/**
 * Returns null when the resource cannot be loaded. A missing width or height falls back to the
 * drawable's intrinsic size, so passing only one of them can change the aspect ratio.
 */
fun bitmapDescriptorFromVector(
    context: Context,
    @DrawableRes vectorResId: Int,
    width: Int? = null,
    height: Int? = null
): BitmapDescriptor? {
    val vectorDrawable = ContextCompat.getDrawable(context, vectorResId) ?: return null

    // The bounds use the same fallbacks as the bitmap below, so the drawable fills the whole
    // bitmap.
    vectorDrawable.setBounds(
        0,
        0,
        width ?: vectorDrawable.intrinsicWidth,
        height ?: vectorDrawable.intrinsicHeight
    )

    // Bitmap.createBitmap throws for a dimension of zero or less, so a drawable whose intrinsic
    // size is -1 must be given an explicit width and height.
    val bitmap = Bitmap.createBitmap(
        width ?: vectorDrawable.intrinsicWidth,
        height ?: vectorDrawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(bitmap)
    vectorDrawable.draw(canvas)

    // The descriptor is built from a bitmap already drawn, so the drawable is not used again once
    // it has been rendered.
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}
