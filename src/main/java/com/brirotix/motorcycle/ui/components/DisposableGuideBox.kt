/*
 * Shows a dismissible guide panel: a rounded dark row with a primary-colored accent bar at the
 * start and a column holding a "guide:" header with a close button above the body text. Whether it
 * is visible lives in one Boolean state that starts true and is held by rememberSaveable, so it
 * survives recomposition and saved-state restoration. Pressing close sets that state to false and
 * then calls onDismiss. After that, only a _md-high spacer is drawn where the panel was.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.overlayBlack
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.primary_

@Composable
fun DisposableGuideBox(
  content: String,
  onDismiss: () -> Unit = ::doNothing,
) {
  // rememberSaveable returns the same MutableState on every recomposition and restores its value
  // after a state save, so a dismissed guide stays hidden.
  val show = rememberSaveable { createVisibleState() }
  if (shouldShowGuide(show)) {
    Row(
      modifier = buildGuideRowModifier(),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Start,
    ) {
      GuideAccentBar()

      Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._md))

      GuideContent(
        content = content,
        onDismiss = {
          hideGuideAndInvoke(show, onDismiss)
        },
      )
    }
  } else {
    // Once the guide is dismissed, this _md gap is all that remains in its place.
    Spacer(
        modifier = Modifier.height(MaterialTheme.spaceSize._md)
    )
  }
}

@Composable
private fun buildGuideRowModifier(
  theme: MaterialTheme = MaterialTheme,
): Modifier {
  val spaceSize = theme.spaceSize

  // IntrinsicSize.Max makes the row as tall as its tallest child, so the accent bar's
  // fillMaxHeight matches the text column. Clip comes before background so the dark fill gets the
  // rounded corners, and padding comes after it so the inset stays inside the dark area.
  return Modifier
    .fillMaxWidth()
    .wrapContentHeight()
    .height(IntrinsicSize.Max)
    .clip(RoundedCornerShape(spaceSize._xs))
    .background(theme.colorScheme.overlayBlack)
    .padding(horizontal = spaceSize._md, vertical = spaceSize._sm)
}

@Composable
private fun GuideAccentBar() {
  val theme = MaterialTheme
  val spaceSize = theme.spaceSize
  
  // A Divider sized by fillMaxHeight and width(5.dp) serves as a vertical bar that spans the row
  // height.
  Divider(
    modifier = Modifier
      .fillMaxHeight()
      .width(5.dp)
      .clip(RoundedCornerShape(spaceSize._2xs)),
    color = theme.colorScheme.primary_,
  )
}

@Composable
private fun GuideContent(
  content: String,
  onDismiss: () -> Unit,
) {
  val theme = MaterialTheme
  val spaceSize = theme.spaceSize
  
  // Caps the text column at maxScreenWidth so lines do not stretch across wide screens.
  Column(
    modifier = Modifier
      .widthIn(max = spaceSize.maxScreenWidth),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    GuideHeader(onDismiss = onDismiss)

    Spacer(modifier = Modifier.height(spaceSize._sm))

    // Digits in the body text are converted with toFarsiDigits before display, and the text is
    // justified.
    Text(
      text = content.toFarsiDigits(),
      color = theme.colorScheme.onSurfaceMedium,
      style = theme.typography.regular12,
      textAlign = TextAlign.Justify,
    )
  }
}

@Composable
private fun GuideHeader(onDismiss: () -> Unit) {
  val theme = MaterialTheme
  val iconSize = theme.iconSize
  
  // The Box overlays its children, so the title sits at top-start and the close button at
  // center-end without pushing each other.
  Box(
    modifier = Modifier.fillMaxWidth(),
    contentAlignment = Alignment.TopStart
  ) {
    Text(
      text = "${stringResource(id = R.string.guide)}:",
      color = theme.colorScheme.onSurfaceHigh,
      style = theme.typography.medium14,
    )

    // The button's touch area uses the _lg icon size, while the glyph inside is only _xs.
    IconButton(
      onClick = { onDismiss() },
      modifier = Modifier
        .size(iconSize._lg)
        .align(Alignment.CenterEnd),
    ) {
      Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = stringResource(R.string.close),
        tint = theme.colorScheme.onSurfaceMedium,
        modifier = Modifier.size(iconSize._xs),
      )
    }
  }
}

/**
 * Default for onDismiss, so callers that only want the panel hidden need not pass a callback.
 */
private fun doNothing() {
  // no-op
}

private fun hideGuideAndInvoke(show: MutableState<Boolean>, onDismiss: () -> Unit) {
  // Hides first, then notifies. The state write triggers a recomposition that takes the spacer
  // branch.
  show.value = false
  onDismiss()
}

private fun shouldShowGuide(show: MutableState<Boolean>): Boolean {
  return show.value
}

/**
 * Starts true, so each new instance of the composable shows the guide until it is dismissed.
 */
private fun createVisibleState(): MutableState<Boolean> {
  return mutableStateOf(true)
}
