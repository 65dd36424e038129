/*
 * Checks, through Robolectric's SmsManager shadow, what SmsSender.send hands to the phone. Dashes
 * and spaces are stripped from a local number. A number written with the +98 prefix sends nothing
 * at all. The assertions read the last multipart message the shadow recorded, which stays null
 * when no send happened.
 */
package com.brirotix.motorcycle.service.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import com.brirotix.motorcycle.TestPhone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsSenderTest {

    @Before
    public void phoneWithSms() {
        TestPhone.enableSms();
    }

    @Test
    public void sendsToTheDialNumberCleanedOfSeparators() {
        SmsSender.send("where#", "0912-345 6789");
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("09123456789", sent.getDestinationAddress());
        // Parts are joined, since the text may be split.
        assertEquals("where#", String.join("", sent.getParts()));
    }

    @Test
    public void sendsNothingToANumberOutsideTheMobileRange() {
        SmsSender.send("where#", "+98 912 345 6789");
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }
}
