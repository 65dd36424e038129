/*
 * Runs the old device screens under Robolectric against a TrackerServer started fresh for each
 * test. Its base URL and a client token are written into the app's static Constants and
 * AppConstants fields before any screen starts. Server answers arrive asynchronously, so waitFor
 * polls a supplier while idling the main looper until the supplier gives something other than null
 * or false. storeDevice puts a tracker into the application's device store. After each action the
 * tests check both the screen state and the server's own records of trackers and users.
 */
package com.brirotix.motorcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.motorcycle.business.Constants;
import com.brirotix.motorcycle.helper.AppConstants;
import com.brirotix.motorcycle.models.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import payment.gateway.sdk.purchase.PaymentGateway;
import trackerserver.TrackerServer;

/** Old UI: the device screens and credit/payment, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldUiDeviceScreensTest {
    static final String USER = "09120000001";
    TrackerServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the base URL can only be read after start.
        server = new TrackerServer(0).start();
        // These fields are static, so they must be set before an activity is built. Each test
        // overwrites them with its own server.
        Constants.BASE_URL = server.baseUrl();
        AppConstants.token = server.addClient("old-ui-client", USER).token;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the server's answer has arrived. */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Each of up to 300 rounds advances the main looper's clock by 500 ms, runs the tasks that
        // are due and then sleeps 20 ms of real time. After the last round null is returned and
        // the caller's assertion decides the outcome.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            T v = value.get();
            // Boolean.FALSE counts as no answer, just like null, so a condition that is not yet
            // met keeps the loop going.
            if (v != null && !Boolean.FALSE.equals(v))
                return v;
            Thread.sleep(20);
        }
        return null;
    }

    static Device storeDevice(String name, String imei) {
        // The owner is USER, the same number the server client from startServer belongs to.
        Device device = new Device(name, imei, "123456", "09350000001", USER, Device.DeviceType.M8.name(), true);
        SarvApplication.getDeviceStore().saveDevice(device);
        return device;
    }

    @Test
    public void registerTrackerThroughConfigurationAndImei() throws Exception {
        Intent register = new Intent().putExtra("configDeviceName", "Bike").putExtra("configDeviceNumber", "09350000002")
                .putExtra("configDeviceType", Device.DeviceType.M8.name());
        ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class, register).setup().get();
        // ConfigurationActivity is expected to talk to the server when it starts and then open
        // ImeiActivity. waitFor returns the intent that starts it.
        Intent imeiScreen = waitFor(() -> shadowOf(configuration).getNextStartedActivity());
        assertEquals(ImeiActivity.class.getName(), imeiScreen.getComponent().getClassName());

        ImeiActivity imei = Robolectric.buildActivity(ImeiActivity.class, imeiScreen).setup().get();
        ((EditText) imei.findViewById(R.id.edtCode)).setText("35555555555555");
        imei.findViewById(R.id.btnSave).performClick();
        // An IMEI of 14 digits must start nothing. Here assertNull means waitFor ran all 300
        // rounds, about 150 s of looper time, without any started activity.
        assertNull(waitFor(() -> shadowOf(imei).getNextStartedActivity()));

        ((EditText) imei.findViewById(R.id.edtCode)).setText("355555555555555");
        imei.findViewById(R.id.btnSave).performClick();
        // The 15-digit IMEI is expected to lead back with setImeiSuccess and to register the
        // tracker to USER on the server.
        Intent back = waitFor(() -> shadowOf(imei).getNextStartedActivity());
        assertTrue(back.getBooleanExtra("setImeiSuccess", false));
        assertEquals(USER, server.trackers.get("355555555555555").owner);
    }

    @Test
    public void registrationAnsweredWithAnHttpErrorOffersRetryAndRegisterAgain() throws Exception {
        // With the ConfigStart handler set to null, the screen is expected to show the
        // server-error toast and make both the retry and the register-again buttons visible.
        server.handle("ConfigStart", null);
        Intent register = new Intent().putExtra("configDeviceName", "Bike").putExtra("configDeviceNumber", "09350000002")
                .putExtra("configDeviceType", Device.DeviceType.M8.name());
        ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class, register).setup().get();
        assertEquals(configuration.getString(R.string.server_error_message), waitFor(ShadowToast::getTextOfLatestToast));
        assertEquals(View.VISIBLE, configuration.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(View.VISIBLE, configuration.findViewById(R.id.btnRegisterAgain).getVisibility());
    }

    /** After the old UI's login of a user with two trackers: set one active, rename one. */
    @Test
    public void loggedInDevicesAreSetActiveAndRenamedRefusingATakenName() throws Exception {
        // The user has two trackers on the server and a client whose id matches the one onlineUser
        // stores, so the old login is expected to go straight to MainActivity.
        server.addTracker(USER, "355555555555551", "09350000001", 8, "Bike");
        server.addTracker(USER, "355555555555552", "09350000002", 8, "Car");
        server.addClient("client-" + USER, USER);
        OldUiLoginTest.onlineUser(USER);
        assertEquals(MainActivity.class.getName(), OldUiLoginTest.awaitNext(OldUiLoginTest.logIn()));

        DeviceSelectActivity select = Robolectric.buildActivity(DeviceSelectActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.devicesRecyclerView);
        // Gives the first row only once both rows are bound, so waitFor also waits for the list to
        // fill. Row 0 shows the active device, which is Bike at first.
        Supplier<TextView> row0 = () -> list.getChildCount() == 2 ? (TextView) list.getChildAt(0) : null;
        assertEquals(select.getString(R.string.active_device_is, "Bike"), waitFor(row0).getText().toString());
        // Clicking the second row opens a dialog. btnSet there is expected to make Car active both
        // locally and as the user's default IMEI on the server, which moves Car's text into row 0.
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertNotNull(waitFor(() -> row0.get() != null && row0.get().getText().toString().contains("Car") ? true : null));
        assertEquals("355555555555552", SarvApplication.getDeviceStore().getActiveDevice().getImei());
        assertEquals("355555555555552", server.users.get(USER).defaultImei);

        // After the swap the second row holds Bike, so editing opens DeviceEditActivity for the
        // tracker ending in 551.
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        DeviceEditActivity edit = Robolectric.buildActivity(DeviceEditActivity.class, intent).setup().get();
        assertEquals("Bike", ((TextView) edit.findViewById(R.id.edtDeviceName)).getText().toString());

        ((TextView) edit.findViewById(R.id.edtDeviceName)).setText("car");
        edit.SaveDevice(null);
        // The name "car" differs from the other tracker's "Car" only in case, and the server name
        // must not change to it. This assertNull waits out all of the rounds.
        assertNull(waitFor(() -> "car".equals(server.trackers.get("355555555555551").vehicleName) ? true : null));

        ((TextView) edit.findViewById(R.id.edtDeviceName)).setText("Scooter");
        edit.SaveDevice(null);
        // A free name finishes the screen, and the new name is then checked both on the server and
        // in the local device store.
        assertNotNull(waitFor(() -> edit.isFinishing() ? true : null));
        assertEquals("Scooter", server.trackers.get("355555555555551").vehicleName);
        assertEquals("Scooter", SarvApplication.getDeviceStore().findDevice("355555555555551").getName());
    }

    @Test
    public void creditIsShownFromTheServer() throws Exception {
        storeDevice("Bike", "355555555555553");
        // The server tracker holds 42 credit days, and the credit screen is expected to show a
        // remaining-days text that contains 42.
        server.addTracker(USER, "355555555555553", "09350000001", 8, "Bike").creditDay = 42;
        CreditRecharge credit = Robolectric.buildActivity(CreditRecharge.class).setup().get();
        EditText days = credit.findViewById(R.id.etxCreditRemainDays);
        assertNotNull(waitFor(() -> days.getText().toString().contains("42") ? true : null));
    }

    @Test
    public void paymentIsAnsweredUnpaid() {
        storeDevice("Bike", "355555555555554");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        TextView result = payment.findViewById(R.id.txtResult);
        // Without a return intent the screen is expected to show the payment-failed text as soon
        // as it starts.
        assertEquals(payment.getString(R.string.payment_failed), result.getText().toString());

        // Pressing save must start nothing, and the stored device's credit-update flag stays
        // false.
        payment.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(payment).getNextStartedActivity());
        assertFalse(SarvApplication.getDeviceStore().getDevice().isCreditupdate());
    }

    @Test
    public void paymentVerifiedWhenTheGatewaySaysPaid() {
        storeDevice("Bike", "355555555555555");
        // setPaidForTest is a static switch on PaymentGateway, and the finally block turns it off
        // so later tests get unpaid answers.
        PaymentGateway.setPaidForTest(true);
        try {
            // A VIEW intent carrying Authority and Status query values, like the gateway's return
            // link. Authority A1 is expected to be saved as the device's refid and shown in the
            // result text.
            Intent back = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("return://zarinpalpayment?Authority=A1&Status=OK"));
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, back).setup().get();
            assertEquals("A1", SarvApplication.getDeviceStore().getDevice().getRefid());
            assertTrue(((TextView) payment.findViewById(R.id.txtResult)).getText().toString().contains("A1"));
        } finally {
            PaymentGateway.setPaidForTest(false);
        }
    }

}
