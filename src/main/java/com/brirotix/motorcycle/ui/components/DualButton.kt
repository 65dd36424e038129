/*
 * Lays out a cancel/confirm pair in one full-width row at least 44dp tall, with _md top padding
 * and a _md gap between the buttons. Both buttons use the same text style and padding. The final
 * flag only controls whether confirm is enabled.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.medium14

@Composable
fun DualButton(
  final: Boolean,
  onCancel: () -> Unit,
  onConfirm: () -> Unit,
) {
  val theme = MaterialTheme
  val spaceSize = theme.spaceSize
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .heightIn(min = 44.dp)
      .padding(
        top = spaceSize._md
      ),
    verticalAlignment = Alignment.Top,
    horizontalArrangement = Arrangement.spacedBy(spaceSize._md),
  ) {
    // A weight of 0.5 on each button splits the width left after the gap into equal halves.
    CustomButtonOutlined(
      modifier = Modifier.weight(weight = 0.5f),
      text = stringResource(id = R.string.cancel),
      onClick = onCancel,
      textStyle = theme.typography.medium14,
      contentPadding = PaddingValues(
        start = spaceSize._md,
        top = spaceSize._xs,
        end = spaceSize._md,
        bottom = spaceSize._xs
      ),
    )

    // Confirm stays disabled until the caller passes final = true. Cancel is always clickable.
    CustomButtonFilled(
      modifier = Modifier.weight(weight = 0.5f),
      text = stringResource(id = R.string.confirm),
      onClick = onConfirm,
      textStyle = theme.typography.medium14,
      contentPadding = PaddingValues(
        start = spaceSize._md,
        top = spaceSize._xs,
        end = spaceSize._md,
        bottom = spaceSize._xs
      ),
      enabled = final,
    )
  }
}
