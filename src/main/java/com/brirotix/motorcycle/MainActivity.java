package com.brirotix.motorcycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import com.brirotix.motorcycle.database.alarm.AlarmDbPlugin;
import com.brirotix.motorcycle.database.camera.CameraDbPlugin;
import com.brirotix.motorcycle.database.changelog.ChangeLogDbPlugin;
import com.brirotix.motorcycle.database.permission.PermissionDbPlugin;
import com.brirotix.motorcycle.database.tracker.TrackerDbPlugin;
import com.brirotix.motorcycle.database.vehicle.VehicleDbPlugin;
import com.brirotix.motorcycle.plugin.AudioPlugin;
import com.brirotix.motorcycle.plugin.DeviceCommandPlugin;
import com.brirotix.motorcycle.plugin.DevicePlugin;
import com.brirotix.motorcycle.plugin.GeneralPlugin;
import com.brirotix.motorcycle.plugin.NativeAppInfoPlugin;
import com.brirotix.motorcycle.plugin.NativeLoggerPlugin;
import com.brirotix.motorcycle.plugin.PermissionsPlugin;
import com.brirotix.motorcycle.plugin.SmsPlugin;
import com.brirotix.motorcycle.ui.screens.map.mapScreen.MapScreenParams;
import com.brirotix.motorcycle.util.AudioPlayer;
import com.brirotix.motorcycle.viewmodel.ApiViewModel;
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel;
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel;
import com.brirotix.motorcycle.viewmodel.MainViewModel;
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel;
import com.brirotix.motorcycle.viewmodel.SmsViewModel;

import dagger.hilt.android.AndroidEntryPoint;

import kotlinx.coroutines.CoroutineScope;

/**
 * Capacitor host activity. Every native plugin that the web layer calls must be registered in
 * onCreate.
 */
@AndroidEntryPoint
public class MainActivity extends Hilt_MainActivity {
   private static final int PERMISSION_REQUEST_CODE = 100;
   /** Set false by the old UI's screens when they come in front of the main screen. */
   public static boolean isActive;
   public static boolean isForeground;
   public static boolean skipRefresh;
   private MainViewModel mainViewModel;

   /** An old UI screen that hands over to the main screen: the main screen is no longer in front. */
   public static void prepareActivity(android.app.Activity activity) {
      isActive = false;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // ثبت پلاگین‌ها پیش از راه‌اندازی Bridge
      registerPlugin(SmsPlugin.class);
      registerPlugin(PermissionsPlugin.class);
      registerPlugin(NativeLoggerPlugin.class);
      registerPlugin(ChangeLogDbPlugin.class);
      registerPlugin(VehicleDbPlugin.class);
      registerPlugin(TrackerDbPlugin.class);
      registerPlugin(CameraDbPlugin.class);
      registerPlugin(PermissionDbPlugin.class);
      registerPlugin(AlarmDbPlugin.class);
      registerPlugin(AudioPlugin.class);
      registerPlugin(NativeAppInfoPlugin.class);
      registerPlugin(GeneralPlugin.class);
      registerPlugin(DeviceCommandPlugin.class);
      registerPlugin(DevicePlugin.class);
      // This call must stay after the registerPlugin calls. The bridge is built from the plugins
      // registered so far, and a plugin registered later cannot be reached from JavaScript.
      super.onCreate(savedInstanceState);
      // پاک کردن همه اعلان‌ها تا وقتی اپلیکیشن باز می‌شود
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
      // cancelAll removes every notification this app has posted, not only alarm notifications.
      notificationManager.cancelAll();
      // متوقف کردن هر پخش صدایی که ممکن است در حال اجرا باشد
      AudioPlayer.Companion.stopAllPlaying();
      // The Compose UI, with the view models from Hilt's factory; the splash waits for the
      // launch intent (an alarm notification's device opens the map from Home).
      ViewModelProvider provider = new ViewModelProvider(this);
      mainViewModel = provider.get(MainViewModel.class);
      MainActivityContentKt.setMainContent(this, provider.get(SmsViewModel.class),
            provider.get(ApiViewModel.class), provider.get(DatabaseViewModel.class),
            provider.get(DataStoreViewModel.class), provider.get(MapDataStoreViewModel.class), mainViewModel);
      takeAlarmDevice(getIntent());
      mainViewModel.setInitialIntentProcessed();
      // the idle logout, and the service that turns alarm SMS into notifications
      AppForegroundState.INSTANCE.addLifeCycle(getApplicationContext(), mainViewModel);
      ContextCompat.startForegroundService(this, new Intent(this, ForegroundService.class));
   }

   /** The device of a tapped alarm notification (NotificationHelper's "tempAlarmDeviceId"). */
   private void takeAlarmDevice(Intent intent) {
      // onNewIntent also runs inside super.onCreate, before the view models are there
      if (mainViewModel != null && intent != null && intent.hasExtra("tempAlarmDeviceId"))
         mainViewModel.setPendingMapNavigation(new MapScreenParams(null, false, intent.getLongExtra("tempAlarmDeviceId", 0L)));
   }

   @Override
   protected void onNewIntent(Intent intent) {
      // A running activity that receives a new intent does not run onCreate again, so
      // notifications and sounds are cleared here as well.
      super.onNewIntent(intent);
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
      notificationManager.cancelAll();
      AudioPlayer.Companion.stopAllPlaying();
      takeAlarmDevice(intent);
   }

   /**
    * The activity as the context the Compose code sends commands with (sendUnifiedCommand).
    */
   public Context getMainContext() {
      return this;
   }

   /**
    * Coroutines that live as long as this activity, for the commands sent from its screens.
    */
   public CoroutineScope getMainScope() {
      return LifecycleOwnerKt.getLifecycleScope(this);
   }
}
