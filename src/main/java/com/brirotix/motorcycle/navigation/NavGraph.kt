/*
 * Builds the app's Compose navigation graph, starting on the splash route and mapping each Screen
 * route string to the composable that draws it. The navController and six view models come from
 * the caller, and the same instances go to every destination, so screens share their state across
 * navigation instead of getting their own. Routes that carry data add path or query placeholders,
 * and each destination reads the typed value back from its back stack entry's arguments bundle
 * before calling its screen. Callers must build routes with matching placeholder positions and
 * value types, or the route won't match or the screen will get the declared default.
 */
package com.brirotix.motorcycle.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.google.gson.Gson
import com.brirotix.motorcycle.ui.screens.LinkedDevicesScreen
import com.brirotix.motorcycle.ui.screens.LoginScreen
import com.brirotix.motorcycle.ui.screens.RegisterScreen
import com.brirotix.motorcycle.ui.screens.SplashScreen
import com.brirotix.motorcycle.ui.screens.addSosNumbers.AddSosNumbersScreen
import com.brirotix.motorcycle.ui.screens.alarm.AlarmScreen
import com.brirotix.motorcycle.ui.screens.alarm.AlarmSoundConfig
import com.brirotix.motorcycle.ui.screens.alarm.AlarmSoundScreen
import com.brirotix.motorcycle.ui.screens.commands.CommandScreen
import com.brirotix.motorcycle.ui.screens.configuration.ConfigIMEIScreen
import com.brirotix.motorcycle.ui.screens.configuration.ConfigurationScreen
import com.brirotix.motorcycle.ui.screens.deviceSelect.DeviceSelectScreen
import com.brirotix.motorcycle.ui.screens.guestUser.GuestUserScreen
import com.brirotix.motorcycle.ui.screens.home.HomeScreen
import com.brirotix.motorcycle.ui.screens.map.mapScreen.MapScreen
import com.brirotix.motorcycle.ui.screens.map.mapScreen.MapScreenParams
import com.brirotix.motorcycle.ui.screens.myWizer.MyWizerScreen
import com.brirotix.motorcycle.ui.screens.otp.OtpScreen
import com.brirotix.motorcycle.ui.screens.passowrd.ChangePasswordScreen
import com.brirotix.motorcycle.ui.screens.passowrd.PasswordSetupType
import com.brirotix.motorcycle.ui.screens.profile.ProfileScreen
import com.brirotix.motorcycle.ui.screens.userInfo.UserInfoScreen
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel

/**
 * Called once from the host activity's composition with long-lived view models. Screens get only
 * the navController, so they move between destinations through its route strings rather than by
 * calling each other.
 */
@Composable
fun SetupNavGraph(
    navController: NavHostController,
    smsViewModel: SmsViewModel,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    dataStoreViewModel: DataStoreViewModel,
    mapDataStoreViewModel: MapDataStoreViewModel,
    mainViewModel: MainViewModel,
) {
    // The splash destination is drawn first on every launch. Any later destination is reached only
    // through navController calls made by the screens.
    NavHost(
        navController = navController,
        startDestination = Screen.Splash.route,
        builder = {
            composable(Screen.Splash.route) {
                SplashScreen(
                    navController,
                    dataStoreViewModel,
                    mainViewModel
                )
            }
            composable(Screen.Home.route) {
                HomeScreen(
                    navController = navController,
                    databaseViewModel = databaseViewModel,
                    dataStoreViewModel = dataStoreViewModel,
                    apiViewModel = apiViewModel,
                    mainViewModel = mainViewModel
                )
            }
            composable(Screen.Login.route) {
                LoginScreen(
                    navController = navController,
                    apiViewModel = apiViewModel,
                    dataStoreViewModel = dataStoreViewModel,
                    databaseViewModel = databaseViewModel,
                    mainViewModel = mainViewModel,
                )
            }
            composable(Screen.Register.route) {
                RegisterScreen(
                    navController = navController,
                    apiViewModel = apiViewModel,
                    dataStoreViewModel = dataStoreViewModel,
                    mainViewModel = mainViewModel
                )
            }
            composable(Screen.ProfileScreen.route) {
                ProfileScreen(
                    navController = navController,
                    dataStoreViewModel = dataStoreViewModel,
                    databaseViewModel = databaseViewModel,
                    mapDataStoreViewModel = mapDataStoreViewModel
                )
            }
            composable(Screen.LinkedDevicesScreen.route) {
                LinkedDevicesScreen(
                    navController = navController,
                    apiViewModel = apiViewModel,
                    dataStoreViewModel = dataStoreViewModel
                )
            }
            composable(
                Screen.Otp.route + "/{taskId}",
                arguments = listOf(
                    navArgument("taskId") {
                        // The segment is parsed as an Int, so a caller writes Screen.Otp.route +
                        // "/3" and OtpScreen receives otpTaskId 3.
                        type = NavType.IntType
                        defaultValue = 0
                        nullable = false
                    }
                )
            ) {
                // NavBackStackEntry.arguments is nullable, so the !! throws if the entry carries
                // no bundle. getInt returns the parsed segment.
                val taskIdFromEntry: Int = it.arguments!!.getInt("taskId")
                OtpScreen(
                    navController = navController,
                    otpTaskId = taskIdFromEntry,
                    apiViewModel = apiViewModel,
                    smsViewModel = smsViewModel,
                    dataStoreViewModel = dataStoreViewModel,
                    databaseViewModel = databaseViewModel
                )
            }
            composable(
                Screen.DeviceSelect.route + "?params={params}",
                arguments = listOf(
                    navArgument("params") {
                        // A query argument is optional in the route pattern, so navigating to
                        // plain Screen.DeviceSelect.route still matches and params falls back to
                        // this empty default.
                        type = NavType.StringType
                        defaultValue = ""
                        nullable = false
                    }
                )
            ) { entry ->
                val params = entry.arguments?.getString("params")
                // An empty string passes this check, so DeviceSelectScreen still runs with "" when
                // the query was omitted. Only a null value leaves the destination blank.
                if (params != null) {
                    DeviceSelectScreen(
                        navController,
                        params,
                        databaseViewModel,
                        dataStoreViewModel,
                        mainViewModel
                    )
                }
            }
            composable(
                Screen.Configuration.route + "/{params}",
                arguments = listOf(
                    navArgument("params") {
                        type = NavType.StringType
                        defaultValue = ""
                        nullable = false
                    }
                )
            ) {
                // Kotlin's toString() on a null String? returns the text "null" instead of
                // throwing. A value with a slash in it must be URL-encoded by the caller, or it
                // would split into extra path segments and fail to match.
                val phoneNumFromEntry: String = it.arguments!!.getString("params").toString()
                ConfigurationScreen(
                    navController,
                    phoneNumFromEntry,
                    apiViewModel,
                    databaseViewModel,
                    dataStoreViewModel,
                )
            }
            composable(
                Screen.ChangePassword.route + "/{setupReason}/{code}",
                arguments = listOf(
                    navArgument("setupReason") {
                        type = NavType.IntType
                        // The setup reason travels as an enum ordinal, so callers pass
                        // PasswordSetupType.SOME_TYPE.ordinal. Reordering that enum's constants
                        // changes which reason every existing caller's number maps to.
                        defaultValue = PasswordSetupType.ON_REGISTER.ordinal
                        nullable = false
                    },
                    navArgument("code") {
                        type = NavType.IntType
                        defaultValue = 0
                        nullable = false
                    }
                )
            ) { entry ->
                val setupReason: Int = entry.arguments!!.getInt("setupReason")
                // Like setupReason, the code argument falls back to 0 when the path omits it.
                // ChangePasswordScreen receives it unconverted as userNo.
                val requestCodeRaw: Int = entry.arguments!!.getInt("code")
                // setupType reaches the screen as the raw ordinal Int and is not turned back into
                // a PasswordSetupType here.
                ChangePasswordScreen(
                    navController = navController,
                    setupType = setupReason,
                    userNo = requestCodeRaw,
                    apiViewModel = apiViewModel,
                    dataStoreViewModel = dataStoreViewModel,
                    databaseViewModel = databaseViewModel
                )
            }
            composable(
                Screen.ConfigurationImei.route + "/{configDeviceParams}",
                arguments = listOf(
                    navArgument("configDeviceParams") {
                        // The string is forwarded exactly as received. Unlike the map route's JSON
                        // argument, it is not parsed here.
                        type = NavType.StringType
                        defaultValue = ""
                        nullable = false
                    }
                )
            ) { entry ->
                val configDeviceParams = entry.arguments!!.getString("configDeviceParams")!!
                // Both !! on the line above throw if either the bundle or the string value is
                // null.
                ConfigIMEIScreen(
                    navController = navController,
                    configDeviceParams = configDeviceParams,
                    apiViewModel = apiViewModel
                )
            }
            composable(Screen.GuestUserScreen.route) {
                // No route arguments. The screen works only with the shared view models it is
                // given.
                GuestUserScreen(
                    navController = navController,
                    databaseViewModel = databaseViewModel,
                    apiViewModel = apiViewModel
                )
            }
            composable(Screen.UserInfoScreen.route) {
                UserInfoScreen(
                    navController = navController,
                    dataStoreViewModel = dataStoreViewModel,
                    apiViewModel = apiViewModel
                )
            }
            composable(
                Screen.AlarmScreen.route + "/{deviceId}",
                arguments = listOf(
                    navArgument("deviceId") {
                        // Device ids travel as Long path segments, so Screen.AlarmScreen.route +
                        // "/42" gives deviceId 42L. The Command, MyWizer, AlarmSound and
                        // AddSosNumbers routes use this same pattern.
                        type = NavType.LongType
                        defaultValue = 0L
                        nullable = false
                    }
                )
            ) { entry ->
                val deviceIdArg = entry.arguments!!.getLong("deviceId")
                // This screen and the command and MyWizer screens all get smsViewModel in addition
                // to the API and database view models.
                AlarmScreen(
                    navController = navController,
                    deviceId = deviceIdArg,
                    apiViewModel = apiViewModel,
                    databaseViewModel = databaseViewModel,
                    smsViewModel = smsViewModel
                )
            }
            composable(
                Screen.CommandScreen.route + "/{deviceId}",
                arguments = listOf(
                    navArgument("deviceId") {
                        type = NavType.LongType
                        defaultValue = 0L
                        nullable = false
                    }
                )
            ) { entry ->
                val deviceIdArg = entry.arguments!!.getLong("deviceId")
                // Same argument handling as the alarm route. Only the composable that receives the
                // id differs.
                CommandScreen(
                    navController = navController,
                    deviceId = deviceIdArg,
                    apiViewModel = apiViewModel,
                    databaseViewModel = databaseViewModel,
                    smsViewModel = smsViewModel
                )
            }
            composable(
                Screen.MyWizerScreen.route + "/{deviceId}",
                arguments = listOf(
                    navArgument("deviceId") {
                        type = NavType.LongType
                        defaultValue = 0L
                        nullable = false
                    }
                )
            ) { entry ->
                val deviceIdArg = entry.arguments!!.getLong("deviceId")
                // This is the only one of the Long-id destinations that also gets
                // dataStoreViewModel.
                MyWizerScreen(
                    navController = navController,
                    deviceId = deviceIdArg,
                    databaseViewModel = databaseViewModel,
                    apiViewModel = apiViewModel,
                    dataStoreViewModel = dataStoreViewModel,
                    smsViewModel = smsViewModel
                )
            }
            composable(
                Screen.AlarmSoundScreen.route + "/{deviceId}",
                arguments = listOf(
                    navArgument("deviceId") {
                        type = NavType.LongType
                        defaultValue = 0L
                        nullable = false
                    }
                )
            ) { entry ->
                val deviceIdArg = entry.arguments!!.getLong("deviceId")
                // Unlike AlarmScreen, this screen gets no smsViewModel.
                AlarmSoundScreen(
                    navController = navController,
                    deviceId = deviceIdArg,
                    databaseViewModel = databaseViewModel,
                    apiViewModel = apiViewModel
                )
            }
            composable(
                Screen.AlarmSoundConfig.route + "/{deviceId}/{alarmId}/{uniqueId}",
                arguments = listOf(
                    navArgument("deviceId") { type = NavType.LongType; defaultValue = 0L; nullable = false },
                    navArgument("alarmId") { type = NavType.IntType; defaultValue = 0; nullable = false },
                    navArgument("uniqueId") { type = NavType.LongType; defaultValue = 0L; nullable = false }
                )
            ) { entry ->
                val deviceIdArg = entry.arguments!!.getLong("deviceId")
                // Segments are matched by position, so route + "/42/3/1700" gives deviceId 42L,
                // alarmId 3 and uniqueId 1700L. A non-numeric segment in any slot stops the route
                // from matching.
                val alarmIdArg = entry.arguments!!.getInt("alarmId")
                val uniqueIdArg = entry.arguments!!.getLong("uniqueId")
                // uniqueIdArg is passed under the name alarmUniqueId, and databaseViewModel is the
                // only view model this screen gets.
                AlarmSoundConfig(
                    navController = navController,
                    deviceId = deviceIdArg,
                    alarmId = alarmIdArg,
                    alarmUniqueId = uniqueIdArg,
                    databaseViewModel = databaseViewModel
                )
            }
            composable(
                Screen.MapScreen.route + "/{MapScreenParams}",
                arguments = listOf(
                    navArgument("MapScreenParams") {
                        // The segment holds MapScreenParams serialized as JSON. JSON punctuation
                        // such as slashes or question marks has to be URL-encoded by the caller so
                        // the route still parses as one segment.
                        type = NavType.StringType
                        defaultValue = ""
                        nullable = false
                    }
                )
            ) { entry ->
                val params = entry.arguments!!.getString("MapScreenParams")
                // Gson fills the object reflectively by field name, so the JSON keys must match
                // MapScreenParams's field names. A new Gson is built and the string parsed again
                // each time this destination recomposes.
                val rawObject = Gson().fromJson(params, MapScreenParams::class.java)
                // Only the three fields deviceId, showRouteRep and tempAlarmDeviceId are unpacked
                // and passed on separately. Any other field in MapScreenParams is not passed to
                // the screen.
                MapScreen(
                    navHostController = navController,
                    deviceId = rawObject.deviceId,
                    showRouteRep = rawObject.showRouteRep,
                    tempAlarmDeviceId = rawObject.tempAlarmDeviceId,
                    databaseViewModel = databaseViewModel,
                    apiViewModel = apiViewModel,
                    smsViewModel = smsViewModel,
                    mapDataStoreViewModel = mapDataStoreViewModel,
                    dataStoreViewModel = dataStoreViewModel,
                )
            }
            composable(
                Screen.AddSosNumbers.route + "/{deviceId}",
                arguments = listOf(
                    navArgument("deviceId") { type = NavType.LongType; defaultValue = 0L; nullable = false }
                )
            ) { entry ->
                val deviceId = entry.arguments!!.getLong("deviceId")
                // AddSosNumbersScreen receives the id as deviceId, and it may be the 0 default.
                AddSosNumbersScreen(
                    navController = navController,
                    deviceId = deviceId,
                    databaseViewModel = databaseViewModel,
                    apiViewModel = apiViewModel
                )
            }
            composable(Screen.AudioPickerScreen.route) { }
        }
    )
}
