/*
 * Drives the old sign-in screens under Robolectric, preparing app state directly in the default
 * preferences through PrefsHelper, the same store the screens read. next reads the activity a
 * screen has started without waiting. awaitNext and await poll while idling the main looper,
 * because server replies are handled there, and they fail after 500 rounds. onlineUser, logIn and
 * awaitNext are also called from OldUiDeviceScreensTest, which needs the same logged-in state. The
 * server-backed tests here take their server from TestServer.get().
 */
package com.brirotix.motorcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.brirotix.motorcycle.helper.PacketServiceAndReceiversTest;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.models.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import trackerserver.TrackerServer;
import utils.HashUtils;
import utils.PrefsHelper;
import utils.SecurityPrefs;

/**
 * The old UI's welcome, set-password, login (password or fingerprint), register, verification,
 * forgotten and new password screens, against the tracking server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldUiLoginTest {
    /**
     * Robolectric builds a fresh application for each test, so preferences start empty every time,
     * and the Welcome test relies on that.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    private static String next(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Returns null when no activity was started. Each call takes one started intent off the
        // shadow's queue, so asking again can give a different answer.
        return started == null ? null : started.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main thread until the screen has started the next one (server answers come on it). */
    static String awaitNext(Activity activity) throws InterruptedException {
        return await(() -> next(activity));
    }

    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // 500 rounds with a 20 ms sleep each give the server at least 10 s of real time. idle()
        // runs what is due on the main looper without advancing its clock.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            if (value != null)
                return value;
            Thread.sleep(20);
        }
        // Unlike waitFor in OldUiDeviceScreensTest, this throws instead of returning null, so a
        // missing reply fails at the wait itself.
        throw new AssertionError("no answer from the server");
    }

    /** A phone on Wi-Fi that lets the app send and receive SMS, whose user has set a password. */
    static void onlineUser(String number) {
        Application app = ApplicationProvider.getApplicationContext();
        // The active network is given Wi-Fi capabilities through the connectivity shadow, so the
        // app's online check sees a connection.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Both SMS permissions are granted, so screens that send codes or listen for them take
        // their normal path.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        // The client id "client-" plus the number matches what OldUiDeviceScreensTest registers
        // with addClient. The password is stored as its SHA-256 hex, the same form the
        // set-password screen is shown to store.
        PrefsHelper.putString(app, PrefKey.clientId.name(), "client-" + number);
        PrefsHelper.putString(app, PrefKey.mainUserNo.name(), number);
        PrefsHelper.putString(app, PrefKey.password.name(), HashUtils.hash("4321"));
    }

    /**
     * Types the password that onlineUser stored, presses login and returns the screen, so callers
     * can await what it starts.
     */
    static LoginActivity logIn() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.loginpassword, "4321");
        screen.findViewById(R.id.btnlogin).performClick();
        return screen;
    }

    @Test
    public void aNewPhoneOfAKnownUserIsVerifiedByCodeThenGetsItsTrackersAndOpensHome() throws Exception {
        TrackerServer server = TestServer.get();
        server.addUser("09125550001", "secret");
        server.addTracker("09125550001", "358899050000001", "09121110001", 6, "Bike");
        onlineUser("09125550001");

        // No server client exists for this phone, so login is expected to open
        // UserVerificationActivity first.
        assertEquals(UserVerificationActivity.class.getName(), awaitNext(logIn()));
        UserVerificationActivity verify = Robolectric.buildActivity(UserVerificationActivity.class).setup().get();
        // lastCode plus one is always a wrong code, and sending it must bring the invalid-code
        // toast. The toast is read only once the send button is enabled again.
        type(verify, R.id.etxReceivedCode, String.valueOf(server.lastCode("09125550001") + 1));
        verify.OnClickBtnSend(null);
        assertEquals(verify.getString(R.string.invalid_code), await(() -> verify.sendButton.isEnabled() ? ShadowToast.getTextOfLatestToast() : null));

        type(verify, R.id.etxReceivedCode, String.valueOf(server.lastCode("09125550001")));
        verify.OnClickBtnSend(null);
        assertEquals("com.brirotix.motorcycle.MainActivity", awaitNext(verify));
        // The server tracker, added with type 6, is expected to arrive in the local store as type
        // M8 with its name and SIM number.
        Device bike = SarvApplication.getDeviceStore().findDevice("358899050000001");
        assertEquals("Bike", bike.getName());
        assertEquals("M8", bike.getType());
        assertEquals("09121110001", bike.getDeviceNumber());

        // this phone is now a known client: the next login goes straight home
        assertEquals("com.brirotix.motorcycle.MainActivity", awaitNext(logIn()));
    }

    @Test
    public void aNewNumberLoggingInByFingerprintIsRegisteredAndWithoutTrackersGoesToChooseOne() throws Exception {
        // The return value is unused. This number is never added as a server user, so the
        // fingerprint login is expected to register it, and with no trackers it opens
        // SelectActivity.
        TestServer.get();
        onlineUser("09125550002");
        // Biometric login is reached here with both the stored setting of "1" and a
        // BiometricManager shadow that reports it can authenticate.
        SecurityPrefs.save(SecurityPrefs.SecurityKey.BioAuthentication, "1", app);
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.btnBioAuthentication).performClick();
        // Running the looper lets the click show its BiometricPrompt before the shadow reports a
        // successful scan.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(SelectActivity.class.getName(), awaitNext(screen));
    }

    @Test
    public void aForgottenPasswordIsReplacedWithTheCodeTheServerSendsBySms() throws Exception {
        TrackerServer server = TestServer.get();
        server.addUser("09125550003", "secret");
        onlineUser("09125550003");
        ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        ForgetPasswordActivity screen = controller.get();
        // The test waits for the server to issue a code and for the screen to hold its expected
        // code, so the checks below compare against a real code.
        Integer code = await(() -> server.lastCode("09125550003"));
        await(() -> screen.expectedCode);
        type(screen, R.id.etxReceivedCode, code + " 1"); // not a number: refused, not a crash
        screen.OnClickBtnSend(null);
        assertEquals(screen.getString(R.string.incorrect_code), ShadowToast.getTextOfLatestToast());

        // An SMS_RECEIVED broadcast limited to the app's package, carrying one PDU whose body is
        // the code prefix followed by the code. The screen's receiver is expected to read it and
        // open NewLoginPassword.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").setPackage(app.getPackageName());
        sms.putExtra("pdus", new Object[]{PacketServiceAndReceiversTest.deliverPdu("+98300012345", "@wizerco_code:" + code)});
        app.sendBroadcast(sms);
        assertEquals(NewLoginPassword.class.getName(), awaitNext(screen));
        // After destroy, the application shadow must report no listener still registered by the
        // screen under the given name.
        controller.destroy();
        shadowOf(app).assertNoBroadcastListenersOfActionRegistered(screen, "SMSReceiver");
    }

    @Test
    public void welcomeSendsAFreshInstallToSetPasswordAndAKnownUserToLogin() {
        // A fresh install has no stored user number, so Welcome opens PasswordActivity. Once
        // mainUserNo is stored, Welcome opens LoginActivity instead.
        assertEquals(PasswordActivity.class.getName(), next(Robolectric.buildActivity(Welcome.class).setup().get()));
        PrefsHelper.putString(app, PrefKey.mainUserNo.name(), "09123334444");
        assertEquals(LoginActivity.class.getName(), next(Robolectric.buildActivity(Welcome.class).setup().get()));
    }

    @Test
    public void setPasswordRefusesADifferentConfirmationThenStoresTheHashForLogin() {
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        type(screen, R.id.password, "4321");
        type(screen, R.id.confirmpassword, "4312");
        type(screen, R.id.etxUserNo, "09123334444");
        screen.findViewById(R.id.btnFinish).performClick();
        // The confirmation 4312 differs from 4321, so a toast refuses it before any dialog is
        // shown.
        assertEquals(screen.getString(R.string.error_passwordconfirm), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.confirmpassword, "4321");
        screen.findViewById(R.id.btnFinish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HashUtils.hash("4321"), PrefsHelper.getString(app, PrefKey.password.name(), ""));
        assertEquals("09123334444", PrefsHelper.getString(app, PrefKey.mainUserNo.name(), ""));
        assertEquals(LoginActivity.class.getName(), next(screen));
    }

    @Test
    public void aWrongPasswordIsRefusedAndOffersTheForgottenPasswordLink() {
        PrefsHelper.putString(app, PrefKey.mainUserNo.name(), "09123334444");
        PrefsHelper.putString(app, PrefKey.password.name(), HashUtils.hash("4321"));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.loginpassword, "1234");
        // The hash of 1234 cannot match the stored hash of 4321, so login shows the error, reveals
        // the forgotten-password link and keeps the screen open.
        screen.findViewById(R.id.btnlogin).performClick();
        assertEquals(screen.getString(R.string.error_password2), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtForgetPass).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aTrackerWithTheUsersOwnNumberIsRefusedThenGoesToConfiguration() {
        onlineUser("09123334444");
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("deviceType", "B60")).setup().get();
        type(screen, R.id.edtDeviceName, "Car");
        type(screen, R.id.edtDeviceSimcard, "09123334444");
        ((android.widget.CheckBox) screen.findViewById(R.id.chboxPolicyCheckbox)).setChecked(true);
        // The SIM number equals the user number stored by onlineUser, so saving starts nothing.
        // Another number goes on to ConfigurationActivity, and the number and the B60 type are
        // passed along.
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(null, next(screen));

        type(screen, R.id.edtDeviceSimcard, "09121110005");
        screen.findViewById(R.id.btnSave).performClick();
        Intent configure = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfigurationActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals("09121110005", configure.getStringExtra("configDeviceNumber"));
        assertEquals("B60", configure.getStringExtra("configDeviceType"));
    }

    @Test
    public void aNewPasswordIsStoredHashedAndStartsOverAtWelcome() {
        NewLoginPassword screen = Robolectric.buildActivity(NewLoginPassword.class).setup().get();
        type(screen, R.id.etxNewPass, "5555");
        type(screen, R.id.etxConfirmNewPass, "5555");
        // Matching new passwords replace the stored hash, and the flow starts over at Welcome.
        screen.OnClickBtnConfirm(null);
        assertEquals(HashUtils.hash("5555"), PrefsHelper.getString(app, PrefKey.password.name(), ""));
        assertEquals(Welcome.class.getName(), next(screen));
    }
}
