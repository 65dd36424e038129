/*
 * Edits the signed-in user's first name, last name, birthday and gender, and submits them through
 * apiViewModel.updateUserInfo. UserInfoScreen supplies the frame, the snackbar host and a shared
 * waiting flag. UserInfoBody seeds its fields from GlobalObjects, offers a Jalali date picker and
 * a gender bottom sheet, and records the submitted UpdateUserInfoParams when confirm is pressed,
 * just before the request starts. The response flow is collected into state, and a LaunchedEffect
 * passes each new value to updateUserInfoRespHandler. For every result except Loading, that
 * handler clears the waiting flag and shows a snackbar; on success it also saves the submitted
 * values, and it always resets the response afterwards.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.brirotix.motorcycle.ui.screens.userInfo

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.gregorianToJalaliString
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.jalaliToGregorianString
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.Gender
import com.brirotix.motorcycle.data.remote.apiModels.UpdateUserInfoParams
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.HeaderTheme
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.TextFieldReadOnly
import com.brirotix.motorcycle.ui.components.TextFieldSimple
import com.brirotix.motorcycle.ui.components.dateTimePicker.CustomJalaliDatePicker
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import ir.huri.jcal.JalaliCalendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds all the form state. The birthday stays a Jalali string while it is being edited and is
 * converted back to Gregorian only when confirm is pressed.
 */
@Composable
private fun UserInfoBody(
	apiViewModel: ApiViewModel,
	dataStoreViewModel: DataStoreViewModel,
	snackbarHostState: SnackbarHostState,
	navController: NavHostController,
	showWaitingBar: MutableState<Boolean>,
) {
	val context = LocalContext.current

	// Seeded from GlobalObjects on first composition. Each edit is cut to its first 35 characters
	// and passed through toFarsiDigits before it is stored; lastName follows the same rule.
	var firstName by rememberSaveable { mutableStateOf(GlobalObjects.USER_FIRSTNAME) }
	var lastName by rememberSaveable { mutableStateOf(GlobalObjects.USER_LASTNAME) }
	// GlobalObjects holds the birthday in Gregorian form, so it is converted to a Jalali string
	// joined with "/" for display. A null birthday is converted as "".
	var birthday by rememberSaveable {
		val birth = GlobalObjects.USER_BIRTHDAY
		mutableStateOf(gregorianToJalaliString(birth ?: "", "/"))
	}
	var genderSelected by rememberSaveable { mutableStateOf(GlobalObjects.USER_GENDER) }
	// The confirm button sets this to the exact values sent, so the handler's success branch saves
	// those values even if the fields change while waiting. Because it uses plain remember, it is
	// lost on a configuration change, and a null value makes the handler skip saving.
	var userInfoParamsTotal by remember { mutableStateOf<UpdateUserInfoParams?>(null) }
	val updateUserInfoResp by apiViewModel.updateUserInfoResp.collectAsState()

	// Set true by the gender field's icon and set false only by the sheet's onDismiss, which also
	// clears text-field focus.
	var openBottomSheet by rememberSaveable { mutableStateOf(false) }
	val scope = rememberCoroutineScope()
	val sheetState = rememberModalBottomSheetState()
	val focusManager = LocalFocusManager.current
	// Set true by the calendar icon on the birthday field and set false by the picker's fourth
	// callback once a date is chosen.
	val pickerIsOpened = remember { mutableStateOf(false) }

	// Choosing a gender in the sheet updates genderSelected but leaves the sheet open.
	CustomModalBottomSheet(
		visible = openBottomSheet,
		sheetState = sheetState,
		scope = scope,
		onDismiss = {
			openBottomSheet = false
			// clearing focus from textFields
			focusManager.clearFocus()
		}
	) {

		// bottom sheet content
		ContentSelectGender(genderSelected, Gender.entries) { gender ->
			genderSelected = gender
		}
	}

	// body
	Column(
		modifier = Modifier
			.fillMaxSize()
			.padding(
				MaterialTheme.spaceSize.md,
				MaterialTheme.spaceSize.md,
				MaterialTheme.spaceSize.md,
				MaterialTheme.spaceSize.lg,
			)
			.verticalScroll(rememberScrollState()),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		// birthday picker
		CustomJalaliDatePicker(
			pickerIsOpened,
			{ _: JalaliCalendar, _: String -> },
			{ _, _, _, dateTimeString ->
				pickerIsOpened.value = false
				// The picker's formatted string replaces the Jalali birthday as it is. On confirm,
				// this string is passed to jalaliToGregorianString with "-". If that call returns
				// null, no time suffix is added and the birthdate is sent as null.
				birthday = dateTimeString
			}
		)

		// firstName
		TextFieldSimple(
			valueTxt = firstName ?: "",
			onValueChange = { txt ->
				val trimmed = if (txt.length > 35) txt.substring(0, 35) else txt
				firstName = trimmed.toFarsiDigits()
			},
			labelTxt = stringResource(R.string.name),
			placeHolderTxt = stringResource(R.string.name),
		)

		// lastName
		TextFieldSimple(
			valueTxt = lastName ?: "",
			onValueChange = { txt ->
				val trimmed = if (txt.length > 35) txt.substring(0, 35) else txt
				lastName = trimmed.toFarsiDigits()
			},
			labelTxt = stringResource(R.string.lastName),
			placeHolderTxt = stringResource(R.string.lastName),
		)

		// birthday
		TextFieldReadOnly(
			valueTxt = birthday?.toFarsiDigits() ?: "",
			onValueChange = { },
			labelTxt = stringResource(R.string.birthday),
			placeHolderTxt = stringResource(R.string.birthday),
			errorTxt = "",
			iconId = R.drawable.calendar,
			iconSize = MaterialTheme.iconSize._md,
			onIconClick = { pickerIsOpened.value = true },
		)

		// gender
		TextFieldReadOnly(
			valueTxt = genderSelected?.let { stringResource(it.stringResId) } ?: "",
			onValueChange = { },
			labelTxt = stringResource(R.string.gender),
			placeHolderTxt = stringResource(R.string.gender),
			errorTxt = "",
			onIconClick = { openBottomSheet = true },
		)

		Spacer(modifier = Modifier.weight(1f))

		// confirm button
		CustomButtonOutlined(
			text = stringResource(R.string.confirmInformation),
			onClick = {
				val firstNameValue = firstName ?: ""
				val lastNameValue = lastName ?: ""
				val birthdayValue = jalaliToGregorianString(birthday ?: "", "-")?.plus("T00:00:00.000Z")
				val sex = genderSelected?.value
				userInfoParamsTotal = UpdateUserInfoParams(
					GlobalObjects.MAIN_USER_NO, firstNameValue, lastNameValue, sex, birthdayValue
				)
				showWaitingBar.value = true
				apiViewModel.updateUserInfo(
					context, GlobalObjects.MAIN_USER_NO, firstNameValue, lastNameValue, sex, birthdayValue
				)
			}
		)

		// Keyed on the collected response, so it runs once on first composition with whatever
		// value the flow holds, and again each time that value changes.
		LaunchedEffect(key1 = updateUserInfoResp) {

			// scope comes from rememberCoroutineScope, so the snackbars and the delayed pop
			// started by the handler are cancelled if UserInfoBody leaves the composition.
			updateUserInfoRespHandler(context, apiViewModel, updateUserInfoResp, userInfoParamsTotal,
				dataStoreViewModel, snackbarHostState, scope, navController, showWaitingBar)
		}
	}
}


/**
 * Turns one NetworkResult<Int> into UI feedback. The function does not suspend; anything
 * asynchronous runs in the scope that is passed in.
 */
fun updateUserInfoRespHandler(
	context: Context,
	apiViewModel: ApiViewModel,
	updateUserInfoResp: NetworkResult<Int>,
	userInfoParamsTotal: UpdateUserInfoParams?,
	dataStoreViewModel: DataStoreViewModel,
	snackbarHostState: SnackbarHostState,
	scope: CoroutineScope,
	navController: NavHostController,
	showWaitingBar: MutableState<Boolean>
) {
	// Every branch except Loading clears showWaitingBar, so the loading state stays on while a
	// request is pending.
	when (updateUserInfoResp) {
		is NetworkResult.Error -> {
			showWaitingBar.value = false

			CustomSnackBar.show(
				snackbarHostState,
				scope,
				context.getString(R.string.serverError),
				SnackBarIcon.ERROR,
			)
		}
		is NetworkResult.Success -> {
			val data = updateUserInfoResp.data
			if (data != null) {
				// A Success result carries a result code, and only ErrorCodes.Success.value counts
				// as accepted. Any other code is shown through getErrorCodeMessage, and a null
				// code is treated as a server error.
				if (data == ErrorCodes.Success.value) {

					// Saves the submitted values, not the current field state. If the params are
					// null, nothing is saved.
					if (userInfoParamsTotal != null) {
					// The names are saved as they were sent, including the "" fallback applied on
					// confirm when a field was null.
					dataStoreViewModel.saveUserFirstName(userInfoParamsTotal?.firstName)
					dataStoreViewModel.saveUserLastName(userInfoParamsTotal?.lastName)
					// The birthdate saved here is the Gregorian string with "T00:00:00.000Z"
					// appended, or null if the conversion on confirm returned null.
					dataStoreViewModel.saveUserBirthday(userInfoParamsTotal?.birthdate)
					// sexType holds Gender.value, so it is turned back into a Gender before saving.
					dataStoreViewModel.saveUserGender(
						userInfoParamsTotal?.sexType?.let { Gender.from(it.toInt()) }
					)
					}
					showWaitingBar.value = false

					CustomSnackBar.show(
						snackbarHostState,
						scope,
						context.getString(R.string.successfulChanged),
						SnackBarIcon.SUCCESS,
						closeEvent = { navController.popBackStack() },
					)

					// Leaves the screen 4000 ms after success, independent of when the snackbar's
					// closeEvent fires.
					scope.launch {
						delay(4000)
						navController.popBackStack()
					}
				}
				else{
					showWaitingBar.value = false
					val errorCodeMessage = getErrorCodeMessage(context, data)
					CustomSnackBar.show(
						snackbarHostState,
						scope,
						errorCodeMessage,
						SnackBarIcon.ERROR,
					)
				}
			}
			else{
				showWaitingBar.value = false
				CustomSnackBar.show(
					snackbarHostState,
					scope,
					context.getString(R.string.serverError),
					SnackBarIcon.ERROR,
				)
			}
		}
		is NetworkResult.InternetConnectionError -> {
			showWaitingBar.value = false
			CustomSnackBar.show(
				snackbarHostState,
				scope,
				context.getString(R.string.netIsNotAvailable),
				SnackBarIcon.ERROR,
			)
		}
		is NetworkResult.Loading -> {}
	}
	// Runs after every branch, Loading included, and passes apiViewModel's own updateUserInfoResp
	// to resetResp once this value has been handled.
	apiViewModel.resetResp(apiViewModel.updateUserInfoResp)
}


@Composable
fun UserInfoScreen(
	navController: NavHostController,
	dataStoreViewModel: DataStoreViewModel,
	apiViewModel: ApiViewModel
) {

	val focusManager = LocalFocusManager.current
	// Remembered here so that the snackbars shown by updateUserInfoRespHandler appear in
	// LayoutHolder's host.
	val snackbarHostState = remember { SnackbarHostState() }
	// Shared waiting flag: the confirm button sets it, the handler clears it, and LayoutHolder
	// reads it as isLoading on each recomposition.
	val showWaitingBar = remember { mutableStateOf(false) }

	// A tap on the layout drops focus from whichever text field holds it.
	LayoutHolder(
		onTap = { focusManager.clearFocus() },
		snackbarHostState = snackbarHostState,
		isLoading = showWaitingBar.value,
		topContent = {
			HeaderTheme(
				title = stringResource(R.string.account_info),
				controller = navController,
				dataStoreViewModel = dataStoreViewModel
			)
		},
		centerContent = {
			UserInfoBody(
				apiViewModel,
				dataStoreViewModel,
				snackbarHostState,
				navController,
				showWaitingBar
			)
		}
	)

}
