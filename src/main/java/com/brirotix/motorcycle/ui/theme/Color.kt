/*
 * Supplies the app's color palette as @Composable extension properties on Material3's ColorScheme,
 * so any ColorScheme instance exposes colors such as primary_ or surface5. Most getters branch on
 * UiConfig.DARK_MODE.value, read afresh on each access, and build a Color from a 32-bit ARGB
 * literal whose top byte is alpha; nothing is cached or shared between getters, so no call order
 * is needed. Many getters return the same literal in both branches, so only some colors actually
 * change with the mode. The top six constants and splashBg sit outside that switch and never
 * change.
 */
package com.brirotix.motorcycle.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.brirotix.motorcycle.ui.UiConfig

// Default Material3 Colors////////////////////////////////////////////////////////////////////////

val Purple80 = Color(0xFFD0BCFF)
/**
 * Plain top-level constants, not tied to a ColorScheme or to DARK_MODE, so reading them gives the
 * same color in either mode.
 */
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

/**
 * The second fixed group, like the one above, is not switched by the mode flag.
 */
val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

// App theme colors, switched by UiConfig.DARK_MODE////////////////////////////////////////////////
val ColorScheme.splashBg : Color @Composable get() = Color(0xFF454545)

/**
 * The trailing underscore matters, because in Kotlin a member always wins over an extension with
 * the same name; an extension named surface would be shadowed by ColorScheme's own surface and
 * never called. The same holds for error_, primary_, background_ and the other underscored names.
 */
val ColorScheme.surface_ : Color  @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF1A1A1A)
else Color(0xFFFEFDFC)

val ColorScheme.onSurfaceHigh : Color  @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFEFEFE)
else Color(0xFF4A4A4A)

val ColorScheme.onSurfaceMedium: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFBDBFC1)
else Color(0xFF6E6E6E)

/**
 * The dark value has alpha 0x80, which is 128 of 255 or about 50% opacity, so whatever lies
 * beneath shows through; the light value is fully opaque at 0xFF.
 */
val ColorScheme.onSurfaceLow : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x80E6E7E8)
else Color(0xFF868686)

/**
 * Both branches hold the same literal, so this color is identical in both modes even though
 * DARK_MODE is still read. The same pattern repeats in many getters below.
 */
val ColorScheme.errorContainer_  : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFEAB8B8)
else Color(0xFFEAB8B8)

val ColorScheme.onErrorContainer_  : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF660E0E)
else Color(0xFF660E0E)

val ColorScheme.error_  : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFDE350B)
else Color(0xFFDE350B)

val ColorScheme.onError_  : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFF8E8E8)
else Color(0xFFF8E8E8)

val ColorScheme.inverseOnSurfaceHigh : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFEFEFE)
else Color(0xFFFEFEFE)

val ColorScheme.inverseOnSurfaceMedium : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFBDBFC1)
else Color(0xFFBDBFC1)

val ColorScheme.inverseOnSurfaceLow : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x80E6E7E8)
else Color(0x80E6E7E8)

val ColorScheme.surface3 : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFEF0E1)
else Color(0xFFFEF0E1)

/**
 * Unlike its surface1 to surface4 neighbours, surface5 changes both RGB and alpha by mode: 0x80 in
 * dark is about 50% opacity, while 0x40 in light is 64 of 255, about 25%.
 */
val ColorScheme.surface5 : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x804A4A4A)
else Color(0x40FA8405)

val ColorScheme.surface4 : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFEEDDC)
else Color(0xFFFEEDDC)

val ColorScheme.surface1 : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFEF9F2)
else Color(0xFFFEF9F2)

val ColorScheme.surface2 : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFFF6EB)
else Color(0xFFFFF6EB)

val ColorScheme.primary_: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFA8405)
else Color(0xFFFA8405)

val ColorScheme.secondary_: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFB19FE7)
else Color(0xFF440098)

val ColorScheme.primarySelected: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFEE9D2)
else Color(0xFFFEE9D2)

val ColorScheme.primaryFocused: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFDD7AF)
else Color(0xFFFDD7AF)

val ColorScheme.primaryHovered: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFEF0E1)
else Color(0xFFFEF0E1)

val ColorScheme.secondaryContainer_: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFE7E1F8)
else Color(0xFFCFBED2)

val ColorScheme.onSecondaryContainer_: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF61577F)
else Color(0xFF37183C)

val ColorScheme.accent: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF440098)
else Color(0xFF440098)

val ColorScheme.activeButton: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFA8405)
else Color(0xFFFA8405)

val ColorScheme.background_: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF1A1A1A)
else Color(0xFFFEFEFE)

val ColorScheme.blackShadow: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x40000000)
else Color(0x40000000)

/**
 * dialogOverlay and overlayBlack use the same two half-transparent values with the branches
 * swapped, so in any one mode each returns the value the other returns in the opposite mode.
 */
val ColorScheme.dialogOverlay: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x80D6D6D6)
else Color(0x804A4A4A)

val ColorScheme.disableButton: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x804A4A4A)
else Color(0xFFCCCCCC)

val ColorScheme.disableText: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF6E6E6E)
else Color(0xFF838383)

val ColorScheme.errorText: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFBA1A1A)
else Color(0xFFBA1A1A)

val ColorScheme.focusedButton: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF8A4903)
else Color(0xFF8A4903)

/**
 * Dark alpha 0x33 is 51 of 255, about 20%, so the dark glass is much more see-through than the
 * light one at about 50%.
 */
val ColorScheme.glassyBackground: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x331A1A1A)
else Color(0x80FEFEFE)

val ColorScheme.greyFocused: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFBEBEBE)
else Color(0xFFBEBEBE)

val ColorScheme.greyHovered: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFE0E0E0)
else Color(0xFFE0E0E0)

val ColorScheme.greyLow: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x80DEDEDE)
else Color(0x80DEDEDE)

val ColorScheme.greyMedium: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFDEDEDE)
else Color(0xFFDEDEDE)

val ColorScheme.greySelected: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFD6D6D6)
else Color(0xFFD6D6D6)

val ColorScheme.hoveredButton: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFB25E04)
else Color(0xFFB25E04)

val ColorScheme.infoText: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF0288D1)
else Color(0xFF0288D1)

val ColorScheme.infoTextHigh: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF013958)
else Color(0xFF013958)

/**
 * Both outline colors are translucent only in dark mode: outlineHigh drops to about 50% and
 * outlineLow to about 20% with alpha 0x33, while the light values are opaque.
 */
val ColorScheme.outlineHigh: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x80C7C7C7)
else Color(0xFFC7C7C7)

val ColorScheme.outlineLow: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x33C7C7C7)
else Color(0xFFDEDEDE)

val ColorScheme.overlayBlack: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0x804A4A4A)
else Color(0x80D6D6D6)

val ColorScheme.primaryContainer_: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFDD9B2)
else Color(0xFFFDD9B2)

val ColorScheme.onPrimary_: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFFF3E6)
else Color(0xFFFFF3E6)

val ColorScheme.onPrimaryContainer_2: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF8A4903)
else Color(0xFFFDD9B2)

val ColorScheme.onSecondary_: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFF7F5FD)
else Color(0xFFF0EAF0)

val ColorScheme.successText: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF4BB543)
else Color(0xFF4BB543)

val ColorScheme.warningText: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFED6C02)
else Color(0xFFED6C02)

val ColorScheme.surfaceSuccess: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFEAF2EB)
else Color(0xFFEAF2EB)

val ColorScheme.surfaceWarning: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFDF0E6)
else Color(0xFFFDF0E6)

val ColorScheme.surfaceInfo: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFE6F3FA)
else Color(0xFFE6F3FA)

val ColorScheme.surfaceError: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFF8E8E8)
else Color(0xFFF8E8E8)

/**
 * Both branches return a dark grey here, so the toast surface stays dark in light mode as well,
 * only a different shade.
 */
val ColorScheme.toastMessageSurface: Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF545252)
else Color(0xFF1F1F1F)

/**
 * testColor and testColor2 swap opaque white and opaque black, so in either mode one of them is
 * always the exact opposite of the other.
 */
val ColorScheme.testColor : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFFFFFFFF)
else Color(0xFF000000)

val ColorScheme.testColor2 : Color @Composable get() = if (UiConfig.DARK_MODE.value) Color(0xFF000000)
else Color(0xFFFFFFFF)
