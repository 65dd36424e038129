/*
 * Defines the app's navigation destinations, each a singleton holding a fixed route string, plus a
 * helper that builds a route with path arguments appended.
 */
package com.brirotix.motorcycle.navigation

/**
 * Because the class is sealed, a when expression over Screen can cover every one of these objects
 * exhaustively.
 */
sealed class Screen(val route: String) {
    object Splash : Screen("splash_screen")
    object Login : Screen("login_screen")
    object Register : Screen("register_screen")
    object Home : Screen("home_screen")
    object MapScreen : Screen("map_screen")
    object ProfileScreen : Screen("profile_screen")
    object Configuration : Screen("configuration_screen")
    object ConfigurationImei : Screen("configuration_imei_screen")
    object AlarmScreen : Screen("alarm_screen")
    object Otp : Screen("otp_screen")
    object ChangePassword : Screen("change_password_screen")
    object DeviceSelect : Screen("deviceSelect_screen")
    object UserInfoScreen : Screen("userInfo_screen")
    object MyWizerScreen : Screen("my_wizer_screen")
    object AddSosNumbers : Screen("add_sos_numbers")
    object CommandScreen : Screen("command_screen")
    object AlarmSoundConfig : Screen("alarm_sound_config")
    object AlarmSoundScreen : Screen("alarm_sound_screen")
    object AudioPickerScreen : Screen("audio_picker_screen")

    object GuestUserScreen : Screen("guestUser_screen")


    /**
     * Appends each argument's string form after a slash, in the order given; for example,
     * Otp.withArgs(5, "a") returns "otp_screen/5/a", and with no arguments it returns the bare
     * route.
     */
    fun withArgs(vararg args: Any): String {
        return buildString {
            append(route)
            args.forEach { append("/$it") }
        }
    }
    object LinkedDevicesScreen : Screen("linked_devices_screen")




}
