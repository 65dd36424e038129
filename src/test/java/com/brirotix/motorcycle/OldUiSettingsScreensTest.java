/*
 * Tests for the old UI screens, run under Robolectric against a TrackerServer that each test
 * starts and stops. Each test stores devices or preferences, builds one activity, clicks its views
 * or calls its handlers, and confirms any dialog with pressPositive. It then checks what was left
 * behind: a started intent, a sent SMS, a dialog message, a stored preference or device field, or
 * a registered receiver. Device storage and polling come from OldUiDeviceScreensTest.
 */
package com.brirotix.motorcycle;

import static com.brirotix.motorcycle.OldUiDeviceScreensTest.storeDevice;
import static com.brirotix.motorcycle.OldUiDeviceScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.motorcycle.business.Constants;
import com.brirotix.motorcycle.helper.AppConstants;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.helper.SMSReceiver;
import com.brirotix.motorcycle.models.Device;
import com.brirotix.motorcycle.plugin.CapacitorFixturesKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import trackerserver.TrackerServer;
import utils.HashUtils;
import utils.PrefsHelper;

/** Old UI: model choice, power saving, settings and their screens. */
@RunWith(RobolectricTestRunner.class)
public class OldUiSettingsScreensTest {
    TrackerServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for every test, so clients and tokens added by one test are never seen by
        // the next.
        server = new TrackerServer(0).start();
        // The app's base URL and token must point at this server before any activity is built,
        // because screens that load data contact it from their setup.
        Constants.BASE_URL = server.baseUrl();
        // The client id registered here is the one userInfoListsTheLoggedInClients stores as this
        // phone's id and expects to be listed first.
        AppConstants.token = server.addClient("old-ui-client", OldUiDeviceScreensTest.USER).token;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Confirms the newest dialog. The looper is idled first so a dialog posted by the last click
     * exists, and idled again so work posted by the button's handler runs before the caller
     * asserts.
     */
    static void pressPositive() {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        // Screens show either the AppCompat or the framework AlertDialog, and the two share no
        // getButton type, so each needs its own cast.
        if (d instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chosenModelGoesToRegistration() {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // The click handler is called directly with a null view, so it must not use its view
        // argument.
        select.SelectM8(null);
        pressPositive();
        // The intent comes from confirming the dialog, not from SelectM8 itself.
        Intent register = shadowOf(select).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("M8", register.getStringExtra("deviceType"));
    }

    @Test
    public void powerSavingCommandAndItsReply() {
        // The fake SMS service must be registered before the screen is built, so that
        // SmsManager.getDefault() resolves and its shadow records the command.
        TestPhone.enableSms();
        Device device = storeDevice("Bike", "355555555555561");
        PowerSavingActivity screen = Robolectric.buildActivity(PowerSavingActivity.class).setup().get();
        // Optimized mode is chosen, saved and confirmed, and the command text sent by SMS must
        // contain 1800.
        screen.findViewById(R.id.radio_optimized).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        pressPositive();
        assertTrue(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("1800"));

        // Simulates the tracker's reply coming from the stored device's number, with the screen as
        // context. After the looper is idled, the screen must have shown a dialog carrying the
        // success text.
        new SMSReceiver().onReceive(screen, CapacitorFixturesKt.smsReceived(device.getDeviceNumber(), "MODE OK"));
        ShadowLooper.idleMainLooper();
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains(screen.getString(R.string.optimized_power_saving_success)));
    }

    @Test
    public void settingsChangeThePasswordOnlyWithTheOldOne() {
        storeDevice("Bike", "355555555555562");
        // Only the hash of the password is stored, so both assertions compare hashes and never
        // plain text.
        PrefsHelper.putString(androidx.test.core.app.ApplicationProvider.getApplicationContext(), PrefKey.password.name(), HashUtils.hash("1111"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.edtPassword)).setText("2222");
        ((EditText) settings.findViewById(R.id.edtPasswordnew)).setText("3333");
        ((EditText) settings.findViewById(R.id.edtPasswordnewConfirm)).setText("3333");
        settings.findViewById(R.id.btnPassword).performClick();
        // With the wrong old password "2222" the stored hash must stay that of "1111".
        assertEquals(HashUtils.hash("1111"), PrefsHelper.getString(settings, PrefKey.password.name(), ""));

        ((EditText) settings.findViewById(R.id.edtPassword)).setText("1111");
        // The new and confirm fields still hold "3333", so only the old password changes between
        // the two clicks.
        settings.findViewById(R.id.btnPassword).performClick();
        assertEquals(HashUtils.hash("3333"), PrefsHelper.getString(settings, PrefKey.password.name(), ""));
    }

    @Test
    public void settingsCheckTheRightsOfTheDeviceSelectedWhileTheyStayedOpen() {
        storeDevice("Bike", "355555555555571");
        Device guest = storeDevice("Van", "355555555555572");
        // Permission 0 is the value that must make each guarded button refuse.
        guest.setPermission(0);
        SarvApplication.getDeviceStore().saveDevice(guest);
        SarvApplication.getDeviceStore().selectDevice("355555555555571");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The selection changes after the screen is open, so each button has to read the selected
        // device when it is clicked rather than the one seen at creation.
        SarvApplication.getDeviceStore().selectDevice("355555555555572");
        for (int button : new int[]{R.id.btnCalibration, R.id.btnSensorLevel, R.id.btnBatteryEnergy}) {
            settings.findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals(settings.getString(R.string.device_hasNotPermission),
                    ((android.widget.TextView) shown.findViewById(android.R.id.message)).getText().toString());
            // Dismissing it lets the next loop pass read the dialog that the next button opens,
            // not this one.
            shown.dismiss();
        }
    }

    @Test
    public void theAboutScreenLetsGoOfItsSmsReceiverWhenClosed() {
        storeDevice("Bike", "355555555555573");
        org.robolectric.android.controller.ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        // Runs the whole lifecycle to destroy, after which no receiver registered by the activity
        // may still listen for the "SMSReceiver" action.
        about.pause().stop().destroy();
        shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .assertNoBroadcastListenersOfActionRegistered(about.get(), "SMSReceiver");
    }

    @Test
    public void alarmNotificationTypeIsStored() {
        storeDevice("Bike", "355555555555563");
        AlarmNotificationTypeActivity screen = Robolectric.buildActivity(AlarmNotificationTypeActivity.class).setup().get();
        // rdBtn2 is looked up inside the antSensorAlarmType group, since other groups on the
        // screen may reuse the same id.
        RadioButton smsAndCall = screen.findViewById(R.id.antSensorAlarmType).findViewById(R.id.rdBtn2);
        smsAndCall.performClick();
        screen.OnClickBtnSave(null);
        assertEquals(2, SarvApplication.getDeviceStore().findDevice("355555555555563").getSensorAlarmType());
    }

    @Test
    public void mapSettingSwitchesToOsm() {
        // Starting from the Google map value makes choosing OSM a real change. The default of 0 in
        // the later getInt keeps an unsaved value from passing by accident.
        PrefsHelper.setInt(androidx.test.core.app.ApplicationProvider.getApplicationContext(), PrefKey.MapType.name(), MapSettingActivity.MapType.googleMap.getValue());
        MapSettingActivity screen = Robolectric.buildActivity(MapSettingActivity.class).setup().get();
        screen.findViewById(R.id.rdBtnOsm).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        pressPositive();
        assertEquals(MapSettingActivity.MapType.osm.getValue(), PrefsHelper.getInt(screen, PrefKey.MapType.name(), 0));
    }

    @Test
    public void userInfoListsTheLoggedInClients() throws Exception {
        // A second client of the same user makes the list hold two entries, and the clientId
        // preference marks which of them is this phone.
        server.addClient("second-phone", OldUiDeviceScreensTest.USER);
        PrefsHelper.putString(androidx.test.core.app.ApplicationProvider.getApplicationContext(), PrefKey.clientId.name(), "old-ui-client");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.userRecyclerView);
        // The condition yields true once the adapter exists and holds both clients, and null until
        // then.
        assertNotNull(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 ? true : null));
        assertEquals("old-ui-client", screen.clientList.get(0).clientId);
    }
}
