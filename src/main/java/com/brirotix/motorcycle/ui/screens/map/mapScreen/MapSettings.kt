/*
 * Shows a map-settings panel where the user picks one of three Google map layers and switches a
 * traffic overlay on or off. Taps only change local state seeded from the inputs, so nothing
 * reaches the caller until the confirm button passes the chosen layer and traffic flag to
 * onConfirm. Cancel calls onCancel and drops the local picks.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.remote.apiModels.GoogleLayer
import com.brirotix.motorcycle.ui.components.DashLineHorizontal
import com.brirotix.motorcycle.ui.components.DualButton
import com.brirotix.motorcycle.ui.components.MapTypeThumb
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun MapSettings(
    googleLayerInput: GoogleLayer,
    trafficEnabled: Boolean,
    onCancel: () -> Unit,
    onConfirm: (selectedGoogleLayer: GoogleLayer, trafficState: Boolean) -> Unit
) {
    //state
    val trafficState = remember { mutableStateOf(trafficEnabled) }
    // remember has no keys, so both values are read from the parameters only on first composition;
    // new googleLayerInput or trafficEnabled values passed while this stays composed are ignored.
    val selectedLayer = remember { mutableStateOf(googleLayerInput) }

    //item
    Column(
        modifier = Modifier.padding(MaterialTheme.spaceSize.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.mapType),
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular14
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))

        // IntrinsicSize.Min sizes the row to its children's intrinsic height, and each thumb's
        // fillMaxHeight then stretches to it, so the three thumbs share one height even if their
        // titles wrap differently.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md),
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) on all three thumbs splits the width left after the spacedBy gaps into
            // equal thirds.
            MapTypeThumb(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                title = GoogleLayer.GoogleEarth.title,
                imageRes = R.drawable.map_google_earth,
                selected = selectedLayer.value == GoogleLayer.GoogleEarth,
                onClick = {
                    selectedLayer.value = GoogleLayer.GoogleEarth
                }
            )
            MapTypeThumb(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                title = GoogleLayer.GoogleHybrid.title,
                imageRes = R.drawable.map_google_hybrid,
                selected = selectedLayer.value == GoogleLayer.GoogleHybrid,
                onClick = {
                    selectedLayer.value = GoogleLayer.GoogleHybrid
                }
            )
            MapTypeThumb(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                title = GoogleLayer.GoogleMap.title,
                imageRes = R.drawable.map_google_map,
                selected = selectedLayer.value == GoogleLayer.GoogleMap,
                onClick = {
                    selectedLayer.value = GoogleLayer.GoogleMap
                }
            )
        }

        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))

        DashLineHorizontal(MaterialTheme.colorScheme.outlineLow)

        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))

        Text(
            text = stringResource(R.string.mapDetails),
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular14
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md),
            verticalAlignment = Alignment.Top,
        ) {
            // With no weights here, 0.32f of the row width sets this single thumb near the size of
            // one weighted thumb above, and heightIn keeps it at least 80dp tall since its height
            // only wraps content.
            MapTypeThumb(
                modifier = Modifier
                    .fillMaxWidth(0.32f)
                    .wrapContentHeight()
                    .heightIn(min = 80.dp),
                title = stringResource(R.string.traffic),
                imageRes = R.drawable.map_traffic,
                selected = trafficState.value,
                onClick = {
                    trafficState.value = !trafficState.value
                }
            )
        }

        // The arguments are positional: the second lambda leaves without applying anything, and
        // the third reports the picks.
        DualButton(
            true,
            { onCancel() },
            {
                // Sends the current local values, which may equal the inputs if nothing was
                // changed; the caller decides what to apply.
                onConfirm(
                    selectedLayer.value,
                    trafficState.value
                )
            },
        )
    }
}
