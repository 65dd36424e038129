/*
 * Gives the web layer check and request methods for SMS, notification, location and storage
 * permissions, plus helpers to open the app settings page and report the Android version. Check
 * methods resolve with granted and shouldShowRationale without prompting. Request methods resolve
 * at once when the permission is already granted. Otherwise they ask through Capacitor's
 * alias-based request, whose named callback reads the new state and resolves the same call. The
 * SMS, notification and storage flows each keep a first-check flag in shared preferences. It
 * defaults to true, makes the check report a rationale, and the first request clears it.
 */
package com.brirotix.motorcycle.plugin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;
import com.brirotix.motorcycle.sharedPreference.PreferenceConstants;
import com.brirotix.motorcycle.sharedPreference.SharedPreferenceHelper;

/**
 * The aliases declared here are the keys that getPermissionState and requestPermissionForAlias
 * look up. The SMS and location aliases group several permission strings into one request.
 */
@CapacitorPlugin(
    name = "PermissionsPlugin",
    permissions = {
        @Permission(
            strings = {
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS
            },
            alias = PermissionsPlugin.SMS_ALIAS
        ),
        @Permission(
            strings = {Manifest.permission.READ_MEDIA_AUDIO},
            alias = PermissionsPlugin.READ_MEDIA_AUDIO_ALIAS
        ),
        @Permission(
            strings = {Manifest.permission.READ_EXTERNAL_STORAGE},
            alias = PermissionsPlugin.READ_EXTERNAL_STORAGE_ALIAS
        ),
        @Permission(
            strings = {Manifest.permission.POST_NOTIFICATIONS},
            alias = PermissionsPlugin.NOTIFICATIONS_ALIAS
        ),
        @Permission(
            strings = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            },
            alias = PermissionsPlugin.LOCATION_ALIAS
        )
    }
)
public class PermissionsPlugin extends Plugin {
  public static final String SMS_ALIAS = "sms";
  public static final String READ_MEDIA_AUDIO_ALIAS = "read_media_audio";
  public static final String READ_EXTERNAL_STORAGE_ALIAS = "read_external_storage";
  public static final String NOTIFICATIONS_ALIAS = "notifications";
  public static final String LOCATION_ALIAS = "location";

  @PluginMethod
  public void checkSmsPermission(PluginCall call) {
    JSObject result = new JSObject();
    PermissionState smsState = getPermissionState(SMS_ALIAS);
    boolean granted = smsState == PermissionState.GRANTED;
    // Rationale is true when SMS is not granted, an activity is attached, and either no request
    // has been made yet (the flag defaults to true) or Android reports a rationale for any of the
    // three SMS permissions. Before the first request, Android's own rationale check returns
    // false, which is why the flag is needed.
    boolean shouldShowRationale =
        !granted
            && getActivity() != null
            && (SharedPreferenceHelper.getBooleanValue(
                    getActivity(),
                    PreferenceConstants.SMS_PERMISSION_FIRST_CHECK,
                    true)
                || ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), Manifest.permission.SEND_SMS)
                || ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), Manifest.permission.RECEIVE_SMS)
                || ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), Manifest.permission.READ_SMS));

    result.put("granted", granted);
    result.put("shouldShowRationale", shouldShowRationale);
    call.resolve(result);
  }

  @PluginMethod
  public void requestSmsPermission(PluginCall call) {
    // Already granted, so the call resolves at once: no system dialog is shown and the callback
    // never runs.
    if (getPermissionState(SMS_ALIAS) == PermissionState.GRANTED) {
      JSObject result = new JSObject();
      result.put("granted", true);
      call.resolve(result);
      return;
    }

    // Clearing the flag before requesting means later checks rely only on Android's rationale
    // answer. The preference is written only when it is still true.
    if (SharedPreferenceHelper.getBooleanValue(
        getActivity(), PreferenceConstants.SMS_PERMISSION_FIRST_CHECK, true)) {
      SharedPreferenceHelper.setBooleanValue(
          getActivity(), PreferenceConstants.SMS_PERMISSION_FIRST_CHECK, false);
    }

    // Capacitor shows the system dialog and then invokes the method named by this string with the
    // same call, so the string must match the callback's name.
    requestPermissionForAlias(SMS_ALIAS, call, "smsPermissionCallback");
  }

  @PermissionCallback
  private void smsPermissionCallback(PluginCall call) {
    JSObject result = new JSObject();
    // A denial also resolves rather than rejects, so the web layer tells the outcomes apart by the
    // granted flag.
    result.put("granted", getPermissionState(SMS_ALIAS) == PermissionState.GRANTED);
    call.resolve(result);
  }

  @PluginMethod
  public void checkNotificationPermission(PluginCall call) {
    JSObject result = new JSObject();
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Below that,
    // notifications are reported as granted with no rationale.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      result.put("granted", true);
      result.put("shouldShowRationale", false);
      call.resolve(result);
      return;
    }

    boolean granted = getPermissionState(NOTIFICATIONS_ALIAS) == PermissionState.GRANTED;
    // Same rule as the SMS check, using the notification first-check flag and the single
    // POST_NOTIFICATIONS permission.
    boolean shouldShowRationale =
        !granted
            && getActivity() != null
            && (SharedPreferenceHelper.getBooleanValue(
                    getActivity(),
                    PreferenceConstants.NOTIFICATION_PERMISSION_FIRST_CHECK,
                    true)
                || ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), Manifest.permission.POST_NOTIFICATIONS));

    result.put("granted", granted);
    result.put("shouldShowRationale", shouldShowRationale);
    call.resolve(result);
  }

  @PluginMethod
  public void requestNotificationPermission(PluginCall call) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      JSObject result = new JSObject();
      result.put("granted", true);
      call.resolve(result);
      return;
    }

    if (getPermissionState(NOTIFICATIONS_ALIAS) == PermissionState.GRANTED) {
      JSObject result = new JSObject();
      result.put("granted", true);
      call.resolve(result);
      return;
    }

    // Reached only on API 33 and above, after the granted check.
    if (SharedPreferenceHelper.getBooleanValue(
        getActivity(), PreferenceConstants.NOTIFICATION_PERMISSION_FIRST_CHECK, true)) {
      SharedPreferenceHelper.setBooleanValue(
          getActivity(), PreferenceConstants.NOTIFICATION_PERMISSION_FIRST_CHECK, false);
    }

    requestPermissionForAlias(NOTIFICATIONS_ALIAS, call, "notificationPermissionCallback");
  }

  @PermissionCallback
  private void notificationPermissionCallback(PluginCall call) {
    JSObject result = new JSObject();
    result.put("granted", getPermissionState(NOTIFICATIONS_ALIAS) == PermissionState.GRANTED);
    call.resolve(result);
  }

  @PluginMethod
  public void checkLocationPermission(PluginCall call) {
    JSObject result = new JSObject();
    PermissionState locationState = getPermissionState(LOCATION_ALIAS);
    // Granted comes from a direct fine-or-coarse check, so an approximate-only grant counts. The
    // rationale instead uses the alias state: a missing grant still in PROMPT or
    // PROMPT_WITH_RATIONALE gives true, while DENIED gives false. No preference flag is involved
    // here.
    boolean granted = isLocationPermissionGranted();
    boolean shouldShowRationale =
        !granted
            && (locationState == PermissionState.PROMPT
                || locationState == PermissionState.PROMPT_WITH_RATIONALE);

    result.put("granted", granted);
    result.put("shouldShowRationale", shouldShowRationale);
    call.resolve(result);
  }

  @PluginMethod
  public void requestLocationPermission(PluginCall call) {
    // Uses the same fine-or-coarse test as the check, so a coarse-only grant skips the prompt.
    if (isLocationPermissionGranted()) {
      JSObject result = new JSObject();
      result.put("granted", true);
      call.resolve(result);
      return;
    }

    requestPermissionForAlias(LOCATION_ALIAS, call, "locationPermissionCallback");
  }

  @PermissionCallback
  private void locationPermissionCallback(PluginCall call) {
    JSObject result = new JSObject();
    // Uses the fine-or-coarse test rather than the alias state, matching what
    // checkLocationPermission reports.
    result.put("granted", isLocationPermissionGranted());
    call.resolve(result);
  }

  // Asks the context directly for each manifest permission, bypassing Capacitor's alias state. It
  // returns true when either location permission is granted.
  private boolean isLocationPermissionGranted() {
    return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(
                getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
  }

  // On API 33 and above the storage alias maps to READ_MEDIA_AUDIO, and below it to
  // READ_EXTERNAL_STORAGE. getStoragePermission uses the same split, so the alias state and the
  // rationale query refer to one permission.
  public String getStorageAlias() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ? READ_MEDIA_AUDIO_ALIAS
        : READ_EXTERNAL_STORAGE_ALIAS;
  }

  private String getStoragePermission() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ? Manifest.permission.READ_MEDIA_AUDIO
        : Manifest.permission.READ_EXTERNAL_STORAGE;
  }

  @PluginMethod
  public void checkStoragePermission(PluginCall call) {
    boolean granted = getPermissionState(this.getStorageAlias()) == PermissionState.GRANTED;
    // Same rule as the SMS check, using the storage first-check flag and the permission for the
    // current API level.
    boolean shouldShowRationale =
        !granted
            && getActivity() != null
            && (SharedPreferenceHelper.getBooleanValue(
                    getActivity(),
                    PreferenceConstants.STORAGE_PERMISSION_FIRST_CHECK,
                    true)
                || ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), this.getStoragePermission()));

    JSObject result = new JSObject();
    result.put("granted", granted);
    result.put("shouldShowRationale", shouldShowRationale);
    call.resolve(result);
  }

  @PluginMethod
  public void requestStoragePermission(PluginCall call) {
    // Unlike the other request methods, this clears the first-check flag before the granted test,
    // so the flag is cleared even when no dialog follows.
    if (SharedPreferenceHelper.getBooleanValue(
        getActivity(), PreferenceConstants.STORAGE_PERMISSION_FIRST_CHECK, true)) {
      SharedPreferenceHelper.setBooleanValue(
          getActivity(), PreferenceConstants.STORAGE_PERMISSION_FIRST_CHECK, false);
    }

    String storageAlias = this.getStorageAlias();
    if (getPermissionState(storageAlias) == PermissionState.GRANTED) {
      JSObject result = new JSObject();
      result.put("granted", true);
      call.resolve(result);
      return;
    }

    requestPermissionForAlias(storageAlias, call, "storagePermissionCallback");
  }

  @PermissionCallback
  private void storagePermissionCallback(PluginCall call) {
    // The alias is recomputed from the API level, giving the same one the request used.
    String storageAlias = this.getStorageAlias();

    JSObject result = new JSObject();
    result.put("granted", getPermissionState(storageAlias) == PermissionState.GRANTED);
    call.resolve(result);
  }

  @PluginMethod
  public void openAppSettings(PluginCall call) {
    // Opens this app's system details page, where permissions can be changed by hand. The uri is
    // package:<this app's package name>.
    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    settingsIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
    getActivity().startActivity(settingsIntent);

    // Success is reported as soon as the activity is started, not when the user comes back.
    JSObject result = new JSObject();
    result.put("success", true);
    call.resolve(result);
  }

  @PluginMethod
  public void getAndroidVersion(PluginCall call) {
    JSObject result = new JSObject();
    // sdkInt is the numeric API level, and version is the user-visible release string.
    result.put("sdkInt", Build.VERSION.SDK_INT);
    result.put("version", Build.VERSION.RELEASE);
    call.resolve(result);
  }
}
