/*
 * Defines the app's text styles on top of Material 3. It sets up three things: a Typography value
 * that overrides only bodyLarge, a font family built from one bundled font resource, and a grid of
 * composable extension properties on Typography. Each property is named by weight (light, regular,
 * medium, bold) and a number. It combines one MaterialTheme.fontSize token, one
 * MaterialTheme.lineHeight token and one MaterialTheme.fontWeight token, always in font_iransans
 * with a normal font style. The getters read those tokens from MaterialTheme when they are called,
 * so they can only be used from composable code.
 */
package com.brirotix.motorcycle.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.brirotix.motorcycle.R

/**
 * Only bodyLarge is given here, so every other Material 3 slot keeps the library default. This
 * style uses FontFamily.Default, not font_iransans, so text that takes bodyLarge from this object
 * does not get the bundled font. Letter spacing is set here but in none of the extension styles
 * below, which leave it unspecified.
 */
val Typography = Typography(
    bodyLarge = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    )


)
/**
 * The family holds a single Font entry with no weight or style argument, so it declares only the
 * default normal weight. Every fontWeight that a style below asks for is resolved against this one
 * file, because no other face is listed for the family.
 */
val font_iransans = FontFamily(
    Font(R.font.iransansx_regular)
)

/**
 * The receiver is never read. Each getter ignores the Typography it is called on and builds its
 * style only from MaterialTheme tokens, so it returns the same style whichever Typography instance
 * it is called on. The number in the name is not used by the code: the size drawn is whatever
 * fontSize._3xs holds.
 */
val Typography.light8: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._3xs,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight._3xs,
    fontStyle = FontStyle.Normal,)
/**
 * Within each block the four properties differ only in their fontWeight token. A size or
 * line-height change meant for every weight must therefore be made in all four getters of the
 * block.
 */
val Typography.regular8: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._3xs,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight._3xs,
    fontStyle = FontStyle.Normal,)
val Typography.medium8: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._3xs,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight._3xs,
    fontStyle = FontStyle.Normal,)
val Typography.bold8: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._3xs,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight._3xs,
    fontStyle = FontStyle.Normal,)

/**
 * All four getters in this block name fontSize._2xs and lineHeight._2xs. Renaming or removing
 * either token breaks the whole block at compile time.
 */
val Typography.light10: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._2xs,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight._2xs,
    fontStyle = FontStyle.Normal,)
val Typography.regular10: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._2xs,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight._2xs,
    fontStyle = FontStyle.Normal,)
val Typography.medium10: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._2xs,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight._2xs,
    fontStyle = FontStyle.Normal,)
val Typography.bold10: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._2xs,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight._2xs,
    fontStyle = FontStyle.Normal,)

/**
 * Here the size token is fontSize._xs, with a leading underscore, while the line-height token is
 * lineHeight.xs, without one. The two token sets do not follow one naming scheme, so a pair cannot
 * be copied between them by adding or dropping the underscore.
 */
val Typography.light12: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._xs,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight.xs,
    fontStyle = FontStyle.Normal,)
val Typography.regular12: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._xs,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight.xs,
    fontStyle = FontStyle.Normal,)
val Typography.medium12: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._xs,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight.xs,
    fontStyle = FontStyle.Normal,)
val Typography.bold12: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._xs,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight.xs,
    fontStyle = FontStyle.Normal,)

/**
 * From 8 through 12 the size and line-height tokens share a name (_3xs/_3xs, _2xs/_2xs, xs/xs).
 * From here up the line-height token trails the size token, starting with fontSize._sm paired with
 * lineHeight.xs. This block therefore has the same line height as the 12 block, and changing
 * lineHeight.xs moves both.
 */
val Typography.light14: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._sm,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight.xs,
    fontStyle = FontStyle.Normal,)
val Typography.regular14: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._sm,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight.xs,
    fontStyle = FontStyle.Normal,)
val Typography.medium14: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._sm,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight.xs,
    fontStyle = FontStyle.Normal,)
val Typography.bold14: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._sm,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight.xs,
    fontStyle = FontStyle.Normal,)

/**
 * This block and bodyLarge above both carry the number 16, but they are not tied. bodyLarge uses
 * literal sp values and this block uses tokens, so editing one never changes the other.
 */
val Typography.light16: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._md,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight.sm,
    fontStyle = FontStyle.Normal,)
val Typography.regular16: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._md,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight.sm,
    fontStyle = FontStyle.Normal,)
val Typography.medium16: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._md,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight.sm,
    fontStyle = FontStyle.Normal,)
val Typography.bold16: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._md,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight.sm,
    fontStyle = FontStyle.Normal,)

/**
 * lineHeight.sm is shared with the 16 block. The 18 block differs from it only by fontSize._lg.
 */
val Typography.light18: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._lg,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight.sm,
    fontStyle = FontStyle.Normal,)
val Typography.regular18: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._lg,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight.sm,
    fontStyle = FontStyle.Normal,)
val Typography.medium18: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._lg,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight.sm,
    fontStyle = FontStyle.Normal,)
val Typography.bold18: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._lg,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight.sm,
    fontStyle = FontStyle.Normal,)

/**
 * Going from the 18 block to this one, the size moves from fontSize._lg to _2xlg and the line
 * height from sm to lg. No style in this file uses a fontSize._xlg or a lineHeight.md.
 */
val Typography.light24: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._2xlg,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight.lg,
    fontStyle = FontStyle.Normal,)
val Typography.regular24: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._2xlg,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight.lg,
    fontStyle = FontStyle.Normal,)
val Typography.medium24: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._2xlg,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight.lg,
    fontStyle = FontStyle.Normal,)
val Typography.bold24: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._2xlg,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight.lg,
    fontStyle = FontStyle.Normal,)

/**
 * The step between size name and line-height name matches the 24 block: _2xlg goes with lg there,
 * and _3xlg goes with xlg here.
 */
val Typography.light32: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._3xlg,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight.xlg,
    fontStyle = FontStyle.Normal,)
val Typography.regular32: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._3xlg,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight.xlg,
    fontStyle = FontStyle.Normal,)
val Typography.medium32: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._3xlg,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight.xlg,
    fontStyle = FontStyle.Normal,)
val Typography.bold32: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._3xlg,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight.xlg,
    fontStyle = FontStyle.Normal,)

/**
 * lineHeight._2xlg is used by both the 40 and the 48 blocks. Raising it to fit the larger 48 size
 * also changes every 40 style.
 */
val Typography.light40: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._4xlg,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight._2xlg,
    fontStyle = FontStyle.Normal,)
val Typography.regular40: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._4xlg,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight._2xlg,
    fontStyle = FontStyle.Normal,)
val Typography.medium40: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._4xlg,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight._2xlg,
    fontStyle = FontStyle.Normal,)
val Typography.bold40: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._4xlg,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight._2xlg,
    fontStyle = FontStyle.Normal,)

/**
 * The 48 block differs from the 40 block only in fontSize._5xlg. Above 18, these are the only
 * neighbouring blocks that share a line-height token.
 */
val Typography.light48: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._5xlg,
    fontWeight = MaterialTheme.fontWeight.light,
    lineHeight = MaterialTheme.lineHeight._2xlg,
    fontStyle = FontStyle.Normal,)
val Typography.regular48: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._5xlg,
    fontWeight = MaterialTheme.fontWeight.regular,
    lineHeight = MaterialTheme.lineHeight._2xlg,
    fontStyle = FontStyle.Normal,)
val Typography.medium48: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._5xlg,
    fontWeight = MaterialTheme.fontWeight.medium,
    lineHeight = MaterialTheme.lineHeight._2xlg,
    fontStyle = FontStyle.Normal,)
/**
 * bold48 ends the grid: ten sizes times four weights gives forty properties, all built the same
 * way. A new size needs four new getters that follow this pattern, one per fontWeight token.
 */
val Typography.bold48: TextStyle
    @Composable get() = TextStyle(fontFamily = font_iransans,
    fontSize = MaterialTheme.fontSize._5xlg,
    fontWeight = MaterialTheme.fontWeight.bold,
    lineHeight = MaterialTheme.lineHeight._2xlg,
    fontStyle = FontStyle.Normal,)
