/*
 * A Compose password field that can start in a fingerprint mode. When useBio is set and the device
 * reports biometric support, the field shows a fingerprint icon and opens a biometric prompt on
 * first composition; typing switches it to masked characters, and clearing the text returns it to
 * fingerprint mode. Three remembered values drive this: the biometric support result, the current
 * input mode and a flag that says the prompt should show. Setting the flag to true starts an
 * effect that launches the prompt, and each prompt callback resets it to false so a later tap can
 * launch it again.
 */
package com.brirotix.motorcycle.ui.components

import android.content.Context
import android.util.Log

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp

import com.brirotix.motorcycle.ui.theme.errorText
import com.brirotix.motorcycle.ui.theme.error_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun TextField_Password_Finger(
    parentContext: Context,
    valueTxt : String ,
    onValueChange : (txt : String) -> Unit ,
    labelTxt : String ,
    placeHolderTxt : String ,
    errorTxt : String,
    fillWidthFraction: Float = 1f ,
    width : Dp? = null,
    rowWeight: Float ,
    paddingValues: PaddingValues? = null ,
    style : TextStyle = MaterialTheme.typography.regular14,
    style1 : TextStyle = MaterialTheme.typography.regular12 ,
    useBio : Boolean,
    onBioPopupIsOpened : (Boolean) -> Unit ,
    onBioSucceededCallback : () -> Unit,
    onBioErrorCallback : (errorCode : Int , errStr : String) -> Unit,
    onBioFailedCallback : () -> Unit ,
) {
	
	val appContext = LocalContext.current
	val focusManager = LocalFocusManager.current
	val isFocused = remember {
		mutableStateOf(false)
	}
	
	// Null when useBio is false, so the `?.isBioSupporting == true` checks below treat "not
	// requested" the same as "not supported".
	val bioSupportState = remember {
		mutableStateOf (
			if (useBio)  BiometricAsset.HasBioSensor(appContext) else null
		)
	}
	
	// Starts in FINGER only when support is confirmed; otherwise the text starts masked.
	val passwordInputType =  remember {
		mutableStateOf(
			if (bioSupportState.value?.isBioSupporting == true) {
				PasswordInputStateType.FINGER
			} else {
				PasswordInputStateType.CHARS_HIDDEN
			}
		)
	}
	
	// True from the start in FINGER mode, which makes the prompt effect below launch the prompt
	// without any tap.
	val showBioDialog =  remember {
		mutableStateOf(passwordInputType.value == PasswordInputStateType.FINGER)
	}
	
	// Re-evaluate biometric support whenever useBio changes
	LaunchedEffect(key1 = useBio){
		// This also runs on first composition and recomputes the same values as the remember
		// blocks above. Because showBioDialog keeps its value, the keyed prompt effect is not
		// restarted by this first run.
		bioSupportState.value = if (useBio) BiometricAsset.HasBioSensor(appContext) else null
		passwordInputType.value = if (bioSupportState.value?.isBioSupporting == true) {
			PasswordInputStateType.FINGER
		} else {
			PasswordInputStateType.CHARS_HIDDEN
		}
		showBioDialog.value = passwordInputType.value == PasswordInputStateType.FINGER
	}
	
	
	// Keyed on the flag's value, so the effect reruns only when the flag changes. Setting true
	// while it is already true does nothing. Each callback sets it to false, which reruns the
	// effect with no action, so the next true launches a new prompt.
	LaunchedEffect(key1 = showBioDialog.value) {
		if (showBioDialog.value){
			onBioPopupIsOpened(true)
			// The prompt gets parentContext, not the appContext read from the composition.
			BiometricAsset.BiometricPrompt(
				context = parentContext ,
				onSucceededCallback = {
					showBioDialog.value = false
					onBioSucceededCallback()
				} ,
				onErrorCallback = { errCode , errStr ->
					showBioDialog.value = false
					onBioErrorCallback(errCode , errStr)
				},
				onFailedCallback = {
					showBioDialog.value = false
					onBioFailedCallback()
				}
			)
		}
	}
	
	
	// An explicit width only sets a minimum and replaces fillWidthFraction entirely. Padding comes
	// after sizing, so it is taken out of that width. IntrinsicSize.Min makes the column as tall
	// as its children's minimum intrinsic height.
	val modifier = Modifier
		.height(IntrinsicSize.Min)
		.let {
			if (width != null){
				it.widthIn(min = width)
			}else{
				it.fillMaxWidth(fillWidthFraction)
			}
		}
		.let {
			if (paddingValues == null){
				it
			}else{
				it.padding(paddingValues)
			}
		}
	
	Column(
		modifier = modifier ,
		verticalArrangement = Arrangement.Top ,
		horizontalAlignment = Alignment.Start ,
	) {
		
		// This shadows the outer modifier. For example, rowWeight = 56f gives a field at least
		// 56dp tall. The focus state it records drives the label, border and error colours.
		val modifier = Modifier
			.fillMaxWidth()
			// rowWeight is the field's minimum height in dp
			.heightIn(min = rowWeight.dp)
			.onFocusChanged { focusState ->
				isFocused.value = focusState.isFocused
			}
		
		OutlinedTextField(
			value = valueTxt ,
			onValueChange = { txt ->
				
				// An empty field falls back to fingerprint mode; typing switches to hidden chars
				if (txt.isEmpty()) {
					// Emptying the field returns to FINGER only when sensor support was confirmed.
					// It does not reopen the prompt; the user must tap the fingerprint icon.
					if (bioSupportState.value?.isBioSupporting == true) {
						if (passwordInputType.value != PasswordInputStateType.FINGER) {
							passwordInputType.value = PasswordInputStateType.FINGER
						}
					}
				} else if (txt.isNotEmpty()) {
					// The first typed character leaves FINGER for masked text. CHARS_VISIBLE is
					// kept while typing, so a shown password stays shown.
					if (passwordInputType.value == PasswordInputStateType.FINGER) {
						passwordInputType.value = PasswordInputStateType.CHARS_HIDDEN
					}
				}
				
				onValueChange(txt)
			},
			modifier = modifier ,
			
			textStyle = style,
			label = {
				val style =
					if (isFocused.value == false && valueTxt.isEmpty())
						MaterialTheme.typography.regular14
					else
						MaterialTheme.typography.regular12
				val color = when {
					// The label turns to the error colour only when there is error text and the
					// field is unfocused. With an error, a focused field still shows outline.
					errorTxt.isEmpty() -> MaterialTheme.colorScheme.outline
					isFocused.value -> MaterialTheme.colorScheme.outline
					else -> MaterialTheme.colorScheme.errorText
				}
				
				Text(
					text = labelTxt ,
					color = color ,
					style = style ,
				)
			},
			placeholder = {
				Text(
					text = placeHolderTxt ,
					color = MaterialTheme.colorScheme.onSurfaceLow,
					style = MaterialTheme.typography.regular14 ,
				)
			} ,
			trailingIcon = {
				val imageVector =  getPasswordTypeIcon(passwordInputType.value)
				
				val modifier2 = Modifier.size(MaterialTheme.iconSize._md)
				
				val clickFunction = {
					when(passwordInputType.value){
						// This only raises the flag. If a prompt is already pending (flag still
						// true), the tap has no effect until a callback clears it.
						PasswordInputStateType.FINGER -> {
							////show fingerprint dialog
							Log.d("TextField_Password_Finger" , "Show Fingerprint")
							showBioDialog.value = true
						}
						
						// Tapping toggles between the two character modes; neither of them leads
						// back to FINGER.
						PasswordInputStateType.CHARS_VISIBLE -> {
							////hide chars
							passwordInputType.value = PasswordInputStateType.CHARS_HIDDEN
						}
						
						PasswordInputStateType.CHARS_HIDDEN -> {
							////show chars
							passwordInputType.value = PasswordInputStateType.CHARS_VISIBLE
						}
					}
				}
				
				val customModifier = modifier2
					.then(
						Modifier.clickable {
							clickFunction()
						}
					)
				
				Icon(
					imageVector = imageVector,
					contentDescription = null ,
					modifier = customModifier ,
					tint = getPasswordTypeTintColor(passwordInputType.value)
				)
			} ,
			visualTransformation =  if (passwordInputType.value == PasswordInputStateType.CHARS_VISIBLE)
				VisualTransformation.None
			else
				PasswordVisualTransformation() ,
			keyboardOptions = KeyboardOptions.Default.copy(
				keyboardType = KeyboardType.Password
			),
			keyboardActions = KeyboardActions(
				onDone = {
					focusManager.clearFocus()
				}
			),
			singleLine = true ,
			shape = RoundedCornerShape(MaterialTheme.spaceSize._sm) ,
			colors = OutlinedTextFieldDefaults.colors(
				focusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
				unfocusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
				cursorColor = MaterialTheme.colorScheme.primary_ ,
				focusedBorderColor = MaterialTheme.colorScheme.outlineHigh ,
				unfocusedBorderColor = if (errorTxt.isNotEmpty()){
					// The error colour applies only to the unfocused border. The focused border
					// stays outlineHigh even with an error.
					MaterialTheme.colorScheme.error_
				}else{
					MaterialTheme.colorScheme.outlineHigh
				} ,
			) ,
		)
		
		Spacer(
			modifier = Modifier.height(MaterialTheme.spaceSize._2xs) ,
		)
		
		// With no error the text is only made transparent, not removed, so its line height stays
		// reserved and the layout does not shift when an error appears.
		val modifier3 = Modifier
			.padding(start = MaterialTheme.spaceSize._md)
			.alpha(if (errorTxt.isEmpty()) 0f else 1f)
		Text(
			modifier = modifier3,
			text = errorTxt ,
			color = when {
				// A focused field shows its error message in the outline colour, matching the
				// label rule above.
				isFocused.value -> MaterialTheme.colorScheme.outline
				else -> MaterialTheme.colorScheme.errorText
			},
			style = style1 ,
		)
	}
	
}

/**
 * Maps the input mode to the trailing icon. The icon shows what a tap will do: Visibility while
 * the text is hidden (tap to show it) and VisibilityOff while it is shown.
 */
@Composable
private fun getPasswordTypeIcon(passwordInputStateType: PasswordInputStateType): ImageVector {
	return when (passwordInputStateType) {
		PasswordInputStateType.FINGER -> {
			Icons.Filled.Fingerprint
		}
		
		PasswordInputStateType.CHARS_VISIBLE -> {
			Icons.Filled.VisibilityOff
		}
		
		PasswordInputStateType.CHARS_HIDDEN -> {
			Icons.Filled.Visibility
		}
	}
}

/**
 * Tints the icon primary_ in fingerprint mode and onSurfaceMedium in both character modes.
 */
@Composable
private fun getPasswordTypeTintColor(passwordInputStateType: PasswordInputStateType): Color {
	return if (passwordInputStateType == PasswordInputStateType.FINGER) {
		MaterialTheme.colorScheme.primary_
	}else {
		MaterialTheme.colorScheme.onSurfaceMedium
	}
}
