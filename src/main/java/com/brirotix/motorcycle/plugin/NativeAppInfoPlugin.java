/*
 * Answers three JavaScript queries about the installed app and the device: the APK version code
 * and name, the platform API level, and a readable phone model string. Each method builds a
 * JSObject and resolves the call with it. The APK and SDK lookups reject when they catch an
 * exception. The model lookup always resolves, falling back to "-" when nothing can be read.
 */
package com.brirotix.motorcycle.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "NativeAppInfoPlugin")
public class NativeAppInfoPlugin extends Plugin {
  @PluginMethod
  public void getAndroidApkVersion(PluginCall call) {
    try {
      PackageManager packageManager = getContext().getPackageManager();
      PackageInfo packageInfo =
          packageManager.getPackageInfo(getContext().getPackageName(), 0);
      long versionCode;

      // getLongVersionCode exists only from API 28 (P). Older devices expose the int versionCode
      // field, which is widened to long so both branches fill one variable.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        versionCode = packageInfo.getLongVersionCode();
      } else {
        versionCode = packageInfo.versionCode;
      }

      JSObject result = new JSObject();
      result.put("versionCode", versionCode);
      result.put("versionName", packageInfo.versionName);
      call.resolve(result);
    } catch (PackageManager.NameNotFoundException exception) {
      Log.e("NativeAppInfoPlugin", "Unable to read APK version.", exception);
      call.reject("Unable to read apk version.", exception);
    }
  }

  @PluginMethod
  public void getAndroidSdkVersion(PluginCall call) {
    try {
      JSObject result = new JSObject();
      result.put("sdkVersion", Build.VERSION.SDK_INT);
      call.resolve(result);
    } catch (Exception exception) {
      Log.e("NativeAppInfoPlugin", "Unable to read SDK version.", exception);
      call.reject("Unable to read sdk version.", exception);
    }
  }

  @PluginMethod
  public void getPhoneModel(PluginCall call) {
    String model = "-";

    try {
      String manufacturer = Build.MANUFACTURER;
      String deviceModel = Build.MODEL;

      if (manufacturer != null && deviceModel != null) {
        // Avoids repeating the maker. Manufacturer "Google" with model "Pixel 7" gives "Google
        // Pixel 7", while model "Google Pixel 7" is kept as is. startsWith is case-sensitive, so a
        // maker written in different case is still prepended.
        model = deviceModel.startsWith(manufacturer) ? deviceModel : manufacturer + " " + deviceModel;
      } else if (deviceModel != null) {
        model = deviceModel;
      } else if (manufacturer != null) {
        model = manufacturer;
      }
    } catch (Exception exception) {
      Log.e("NativeAppInfoPlugin", "Unable to get phone model.", exception);
    }

    JSObject result = new JSObject();
    result.put("model", model);
    call.resolve(result);
  }
}
