package com.brirotix.motorcycle.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.brirotix.motorcycle.ui.theme.*

class CustomButtonUtils {

    // Companion members are called on the class itself, e.g. CustomButtonUtils.getTextColor(...),
    // with no instance needed.
    companion object {
        /**
         * Creates a button with flat appearance and black overlay as background.
         *
         * @param modifier The modifier to apply to the button layout.
         * @param textRes The string resource ID of the button's text.
         * @param resIcon The drawable resource ID of the button's icon.
         * @param onUserClick Callback invoked when the button is clicked.
         */
        @Composable
        fun CustomButtonFlat(
            modifier: Modifier? = null,
            @StringRes textRes: Int,
            @DrawableRes resIcon: Int,
            onUserClick: (() -> Unit)? = null
        ) {
            // Container and content colors are both overlayBlack. The label stays readable only
            // because textColor is passed separately.
            CustomButton(
                modifier = modifier,
                text = stringResource(id = textRes),
                textStyle = MaterialTheme.typography.regular12,
                iconColor = getTextColor(ButtonType.Flat, true),
                icon = resIcon,
                textColor = getTextColor(ButtonType.Flat, true),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.overlayBlack,
                    contentColor = MaterialTheme.colorScheme.overlayBlack
                ),
                onClick = onUserClick
            )
        }

        /**
         * Creates a button for the home sub pages with a surface background.
         *
         * @param modifier The modifier to apply to the button layout.
         * @param textRes The string resource ID of the button's text.
         * @param resIcon The drawable resource ID of the button's icon.
         * @param onUserClick Callback invoked when the button is clicked.
         */
        @Composable
        fun CustomButtonHomeSubPage(
            modifier: Modifier? = null,
            @StringRes textRes: Int,
            @DrawableRes resIcon: Int,
            onUserClick: (() -> Unit)? = null
        ) {
            // Uses _sm padding on all four sides. As with the flat variant, contentColor equals
            // the container color, so the label relies on textColor.
            CustomButton(
                modifier = modifier,
                text = stringResource(id = textRes),
                textStyle = MaterialTheme.typography.medium10,
                textColor = MaterialTheme.colorScheme.onSurfaceHigh,
                contentPadding = PaddingValues(
                    start = MaterialTheme.spaceSize._sm,
                    top = MaterialTheme.spaceSize._sm,
                    end = MaterialTheme.spaceSize._sm,
                    bottom = MaterialTheme.spaceSize._sm
                ),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.surface5,
                    contentColor = MaterialTheme.colorScheme.surface5
                ),
                icon = resIcon,
                onClick = onUserClick
            )
        }

        /**
         * Determines the border color of the button based on its type and enabled state.
         *
         * @param buttonType The type of button (e.g., Outlined, Filled).
         * @param enabled Whether the button is enabled.
         * @return The border color to apply to the button.
         */
        @Composable
        fun getBorder(
            buttonType: ButtonType,
            enabled: Boolean
        ): Color {
            // Only Outlined gets a visible border: primary_ when enabled, disableButton when
            // disabled. Every other type is transparent either way.
            return if (enabled) {
                if (buttonType == ButtonType.Outlined) MaterialTheme.colorScheme.primary_ else Color.Transparent
            }
            else {
                if (buttonType == ButtonType.Outlined) MaterialTheme.colorScheme.disableButton else Color.Transparent
            }
        }

        /**
         * Determines the container color of the button based on its type.
         *
         * @param buttonType The type of button (e.g., Filled, Gray).
         * @return The button colors object for normal and disabled states.
         */
        @Composable
        fun getButtonColor(
            buttonType: ButtonType?
        ) = when (buttonType) {
            // A null or unlisted type falls to the else branch and gets a transparent container in
            // both states.
            ButtonType.Filled ->
                ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary_,
                    disabledContainerColor = MaterialTheme.colorScheme.disableButton
                )

            // Gray uses the same color whether enabled or disabled, so its background does not
            // change when disabled.
            ButtonType.Gray ->
                ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.overlayBlack,
                    disabledContainerColor = MaterialTheme.colorScheme.overlayBlack
                )

            else ->
                ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent
                )
        }

        /**
         * Determines the text color of the button based on its type and enabled state.
         *
         * @param buttonType The type of button (e.g., Outlined, Filled).
         * @param enabled Whether the button is enabled.
         * @return The text color to apply to the button.
         */
        @Composable
        fun getTextColor(
            buttonType: ButtonType?,
            enabled: Boolean
        ): Color {
            return if (enabled) {
                // A null type reaches else here and yields Color.Transparent.
                when (buttonType) {
                    ButtonType.Filled -> MaterialTheme.colorScheme.onPrimary_
                    ButtonType.Outlined -> MaterialTheme.colorScheme.primary_
                    ButtonType.Gray -> MaterialTheme.colorScheme.onSurfaceMedium
                    ButtonType.Flat -> MaterialTheme.colorScheme.onSurfaceHigh
                    else -> Color.Transparent
                }
            }
            else {
                // When disabled, only Filled and Outlined keep a visible text color. Gray, Flat and
                // null all get Color.Transparent, so their label disappears instead of dimming.
                if (buttonType == ButtonType.Filled || buttonType == ButtonType.Outlined) MaterialTheme.colorScheme.disableText else Color.Transparent
            }
        }
    }
}
