/*
 * Checks PacketHelperService and the two broadcast receivers. The service's binder must return the
 * service itself, and booting must start it while USER_PRESENT must not. An SMS_RECEIVED broadcast
 * whose PDU comes from a stored device's number must be rebroadcast on the "SMSReceiver" action,
 * carrying the text and that device's IMEI. deliverPdu builds the raw PDU bytes the receiver
 * decodes.
 */
package com.brirotix.motorcycle.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;

import com.brirotix.motorcycle.SarvApplication;
import com.brirotix.motorcycle.models.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** PacketHelperService binds, BootReceiver starts it, helper.SMSReceiver hands a tracker's SMS on. */
@RunWith(RobolectricTestRunner.class)
public class PacketServiceAndReceiversTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void packetHelperServiceBindsAndBootStartsIt() {
        PacketHelperService service = Robolectric.buildService(PacketHelperService.class).create().get();
        PacketHelperService.LocalBinder binder = (PacketHelperService.LocalBinder) service.onBind(new Intent());
        assertSame(service, binder.getService());

        // Clearing first ensures getNextStartedService only sees starts caused by the broadcasts
        // below.
        shadowOf(app).clearStartedServices();
        new BootReceiver().onReceive(app, new Intent("android.intent.action.USER_PRESENT"));
        assertNull(shadowOf(app).getNextStartedService());
        // The package is set so the broadcast reaches the manifest-declared BootReceiver. Idling
        // the main looper delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PacketHelperService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aTrackersSmsReachesTheScreensThroughItsHelper() {
        // The stored number starts with 0 while the sender below uses the +98 form, so the
        // receiver must match the two forms to find the device.
        Device m8 = new Device("Bike", "358899051234567", "123456", "09121110000", "09123334444", "M8", true);
        SarvApplication.getDeviceStore().saveDevice(m8);
        ArrayList<Intent> heard = new ArrayList<>();
        // A non-exported receiver on the "SMSReceiver" action captures what the helper
        // rebroadcasts for the screens.
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("SMSReceiver"), ContextCompat.RECEIVER_NOT_EXPORTED);

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").setPackage(app.getPackageName());
        sms.putExtra("pdus", new Object[]{deliverPdu("+989121110000", "Battery:80%")});
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();

        // The last captured intent is read, in case other broadcasts on that action arrived
        // earlier.
        Intent told = heard.get(heard.size() - 1);
        assertEquals("Battery:80%", told.getStringExtra("sms"));
        assertEquals("358899051234567", told.getStringExtra("device_imei"));
    }

    /** An SMS-DELIVER PDU (UCS-2 text) as the radio hands it to the app. */
    public static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        pdu.write(0x00);                      // no SMSC
        pdu.write(0x04);                      // SMS-DELIVER
        // The address length counts digits, not bytes: 12 for "989121110000".
        pdu.write(digits.length());
        // The type-of-address byte depends on whether the number had a leading plus.
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        // An odd digit count is padded with F so every byte holds two digits.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        // Digits are packed in swapped pairs, so "98" becomes the byte 0x89.
        for (int i = 0; i < padded.length(); i += 2)
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        pdu.write(0x00);                      // protocol id
        pdu.write(0x08);                      // UCS-2
        // Seven fixed bytes fill the service-centre time stamp field that follows the coding
        // scheme.
        pdu.write(new byte[]{0x52, 0x21, 0x11, 0x21, 0x43, 0x00, 0x00}, 0, 7);
        // UCS-2 takes two bytes per character, so "Battery:80%" gives 22 bytes. write keeps only
        // the low 8 bits of the length, so the body must stay under 256 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
