/*
 * Renders the one-time-code screen and sends the entered code when the user confirms. The class
 * holds state objects owned by its caller: invoke reads them to draw the title, message, digit
 * fields, countdown and button, and writes them back when the timer ends or a resend is requested.
 * Confirming goes through submitOtpCode, which reads the current task and the combined code at the
 * moment of the click.
 */
package com.brirotix.motorcycle.ui.screens.otp

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.ui.components.CountDownTimer
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.regular16
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import kotlin.jvm.internal.Ref

/**
 * Every MutableState here belongs to the caller, so writes made in this class (timer flag, resend
 * flag, cleared digits) reach the caller and trigger recomposition there; task and showWaitingBar
 * are read through .element only when used, so they reflect whatever the holders contain at that
 * point.
 */
internal class OtpScreenContent(
	private val task: Ref.ObjectRef<OtpTaskId>,
	private val message: String,
	private val otp1IsFocused: MutableState<Boolean>,
	private val otp2IsFocused: MutableState<Boolean>,
	private val otp3IsFocused: MutableState<Boolean>,
	private val otp4IsFocused: MutableState<Boolean>,
	private val otpCode1: MutableState<String>,
	private val otpCode: MutableState<String>,
	private val otpCode2: MutableState<String>,
	private val otpCode3: MutableState<String>,
	private val otpCode4: MutableState<String>,
	private val focusManager: FocusManager,
	private val countDownTimeForceStop: MutableState<Boolean>,
	private val apiCallSendRandomCode: MutableState<Boolean>,
	private val isButtonEnabled: MutableState<Boolean>,
	private val apiViewModel: ApiViewModel,
	private val context: Context,
	private val showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>
) {
	/**
	 * Composes the screen top to bottom; any change to a state it reads, such as
	 * countDownTimeForceStop or isButtonEnabled, recomposes it.
	 */
	@Composable
	operator fun invoke() {
		// Padding comes before background, so the background is painted only inside the padded
		// area, not in the outer margin.
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.fillMaxHeight()
				.padding(MaterialTheme.spaceSize._md)
				.background(MaterialTheme.colorScheme.background_),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			Text(
				text = when (task.element) {
					OtpTaskId.TEMP_LOGIN -> stringResource(R.string.login)
					OtpTaskId.PASSWORD_NOT_EXIST -> stringResource(R.string.define_password)
					OtpTaskId.FORGET_PASSWORD -> stringResource(R.string.forgetPassword)
				},
				modifier = Modifier
					.align(Alignment.Start)
					.fillMaxWidth()
					.heightIn(min = 48.dp)
					.padding(
						top = MaterialTheme.spaceSize._xs,
						bottom = MaterialTheme.spaceSize._xs
					),
				color = MaterialTheme.colorScheme.primary_,
				style = MaterialTheme.typography.regular16
			)

			Spacer(modifier = spacerModifier)

			Text(
				text = message,
				modifier = Modifier
					.align(Alignment.Start)
					.fillMaxWidth(),
				color = MaterialTheme.colorScheme.onSurfaceHigh,
				style = MaterialTheme.typography.regular14
			)

			Spacer(modifier = spacerModifier)

			// Forcing left-to-right keeps the digit fields in the same order under a right-to-left
			// locale, so the first field stays on the left.
			CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
				// OtpFieldsContent is built with the shared states and then invoked at once;
				// otpCode is passed alongside the four single-digit states.
				OtpFieldsContent(
					otp1IsFocused,
					otp2IsFocused,
					otp3IsFocused,
					otp4IsFocused,
					otpCode1,
					otpCode,
					otpCode2,
					otpCode3,
					otpCode4,
					focusManager
				)()
			}
			Spacer(modifier = spacerModifier)
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.heightIn(min = 28.dp),
				horizontalArrangement = Arrangement.Center,
				verticalAlignment = Alignment.CenterVertically
			) {
				// The timer shows while countDownTimeForceStop is false. When it finishes,
				// onTimeOut sets the flag to true and the resend text replaces it.
				if (!countDownTimeForceStop.value) {
					// With seconds = 120 the countdown runs two minutes before onTimeOut flips the
					// flag.
					CountDownTimer(
						seconds = 120,
						forcestop = countDownTimeForceStop.value,
						onTimeOut = { countDownTimeForceStop.value = true }
					)
				} else {
					Text(
						text = "ارسال مجدد کد",
						modifier = Modifier.clickable(
							onClick = {
								// Show the timer again, request a new code and clear the entered digits
								countDownTimeForceStop.value = false
								apiCallSendRandomCode.value = true

								otpCode1.value = ""
								otpCode2.value = ""
								otpCode3.value = ""
								otpCode4.value = ""
								otpCode.value = ""
							}
						),
						color = MaterialTheme.colorScheme.onSurfaceHigh,
						style = MaterialTheme.typography.regular14
					)
				}
			}

			// The Column fills the full height, so this weighted spacer takes the leftover space
			// and pushes the button to the bottom.
			Spacer(modifier = Modifier.weight(1f))

			CustomButtonFilled(
				height = 40.dp,
				widthFraction = 1f,
				text = stringResource(R.string.confirmAndContinue),
				textStyle = MaterialTheme.typography.medium14,
				contentPadding = PaddingValues(
					MaterialTheme.spaceSize._md,
					MaterialTheme.spaceSize._xs,
					MaterialTheme.spaceSize._md,
					MaterialTheme.spaceSize._xs
				),
				enabled = isButtonEnabled.value
			) {
				// Runs only while isButtonEnabled is true, because that value feeds enabled.
				submitOtpCode(
					task,
					apiViewModel,
					context,
					showWaitingBar,
					this,
					otpCode,
					focusManager
				)
			}
		}
	}

	companion object {
		private val spacerModifier: Modifier
			@Composable get() = Modifier.height(MaterialTheme.spaceSize._md)

		/**
		 * otpCode is parsed twice with toInt, so it must hold only digits when called; leading
		 * zeros drop out, e.g. "0123" is sent as 123.
		 */
		private fun submitOtpCode(
			task: Ref.ObjectRef<OtpTaskId>,
			apiViewModel: ApiViewModel,
			context: Context,
			showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
			columnScope: ColumnScope,
			otpCode: MutableState<String>,
			focusManager: FocusManager
		) {
			// Runs first, with the task current at click time and the waiting-bar state taken out
			// of its holder.
			callRelatedServerApi(
				task.element,
				otpCode.value.toInt(),
				apiViewModel,
				context,
				showWaitingBar.element
			)
			// The same parsed code is then checked against GlobalObjects.MAIN_USER_NO.
			apiViewModel.checkOTPCode(GlobalObjects.MAIN_USER_NO, otpCode.value.toInt())
			// Any exception thrown while clearing focus is caught and dropped, so a failure there
			// does not escape the click handler.
			runCatching {
				focusManager.clearFocus(true)
			}
		}
	}

}
