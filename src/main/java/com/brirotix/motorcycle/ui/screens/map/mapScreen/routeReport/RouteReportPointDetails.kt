/*
 * Shows the points of a route report as a scrolling list, one tappable row per MarkerInfo.
 * RouteReportPointDetails gives each item its index and hands it to RowContent. RowContent works
 * out an ACC title, a details text and an icon width from the marker's gpsPointInfo and iconId. It
 * then lays these out in three weighted slots: time, icon, then title and details. A tap sends
 * back only the row's index, so the caller must resolve it against the same list it passed in.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.applyFarsiSpace
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.db.entities.AccStatus
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun RouteReportPointDetails(markerInfoList: List<MarkerInfo>, onItemClick: (Int) -> Unit) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(MaterialTheme.spaceSize._xs),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._sm)
    ) {
        // itemsIndexed supplies the position, so onItemClick gets an index into markerInfoList
        // rather than the MarkerInfo itself.
        itemsIndexed(markerInfoList) { itemIndex, info ->
            RowContent(
                info = info,
                onRowClick = {
                    onItemClick(itemIndex)
                }
            )
        }
    }
}

@Composable
private fun RowContent(info: MarkerInfo, onRowClick: () -> Unit) {
    // Any status other than ON or OFF gives a null title, which later drops both the title and its
    // separator. For details, a stopTime of 5 shows the stop text with 5 in Farsi digits plus the
    // minute label. A stopTime of 0 or null with speed 40 shows the speed text instead. If both
    // are absent, details is an empty string.
    val title = when (info.gpsPointInfo.accStatus) {
        AccStatus.ON -> stringResource(R.string.accOnTitle)
        AccStatus.OFF -> stringResource(R.string.accOffTitle)
        else -> null
    }
    // A positive stop time takes precedence over the speed
    val details = if (info.gpsPointInfo.stopTime != null && info.gpsPointInfo.stopTime!! > 0) {
        "${stringResource(R.string.stop)} ${info.gpsPointInfo.stopTime.toString().toFarsiDigits()}${stringResource(R.string.minute)}"
    } else if (info.gpsPointInfo.speed != null) {
        "${stringResource(R.string.speed)} ${info.gpsPointInfo.speed.toString().toFarsiDigits()}km/h"
    } else {
        ""
    }
    // Only the start and end marker drawables get the large width; every other icon uses the small
    // one.
    val iconWidth = if (info.iconId != R.drawable.marker_start && info.iconId != R.drawable.marker_end) {
        MaterialTheme.iconSize._sm
    } else {
        MaterialTheme.iconSize._4xlg
    }
    // The clickable modifier sits on the outer Row, so a tap anywhere in the row, including the
    // empty space, fires onRowClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onRowClick()
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weights 0.45, 0.1 and 0.45 give the time and text slots equal shares and keep the
        // icon slot centred. The two fixed-width spacers are measured outside the weights.
        Row(
            modifier = Modifier
                .weight(0.45F),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The point's dt string is converted to Farsi digits before applyFarsiSpace is applied
            // to it.
            Text(
                text = info.gpsPointInfo.dt.toFarsiDigits().applyFarsiSpace(),
                color = MaterialTheme.colorScheme.onSurfaceHigh,
                textAlign = TextAlign.Justify,
                style = MaterialTheme.typography.regular12
            )
        }
        Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._2xs))
        Row(
            modifier = Modifier
                .weight(0.1F),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified draws the marker drawable with its own colours instead of tinting
            // it.
            Icon(
                painter = painterResource(info.iconId),
                contentDescription = "",
                modifier = Modifier.width(iconWidth),
                tint = Color.Unspecified
            )
        }
        Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._2xs))
        Row(
            modifier = Modifier
                .weight(0.45F),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The separator bar and its spacers are drawn only together with a non-null title.
            if (title != null) {
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular12
                )
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
                Text(
                    text = "|",
                    color = MaterialTheme.colorScheme.onSurfaceLow,
                    style = MaterialTheme.typography.regular12
                )
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
            }
            // This text is always placed, even when details is empty.
            Text(
                text = details,
                color = MaterialTheme.colorScheme.onSurfaceHigh,
                style = MaterialTheme.typography.regular12
            )
        }
    }
}
