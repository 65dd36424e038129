/*
 * Registers a proxy ISms binder under "isms", so SmsManager.getDefault() finds one subscription
 * and Robolectric's shadow can record texts sent through it.
 */
package com.brirotix.motorcycle;

import android.os.ServiceManager;
import android.telephony.SmsManager;
import com.android.internal.telephony.ISms;
import java.lang.reflect.Proxy;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;

/** The phone's SMS service as a device has it: one subscription, so SmsManager.getDefault()
 * works, with nothing sent yet. */
public final class TestPhone {
    private TestPhone() {
    }

    public static void enableSms() {
        // The subscription query returns 1, asBinder returns the registered service, and equality
        // goes by identity. Any other method returns false, 0, 0L or null according to its return
        // type, so unexpected calls do not throw.
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPreferredSmsSubscription": return 1;
                        case "asBinder": return ServiceManager.getService("isms");
                        case "toString": return "ISms";
                        case "hashCode": return 1;
                        case "equals": return proxy == args[0];
                        default:
                            Class<?> r = method.getReturnType();
                            return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : null;
                    }
                });
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
        // Only the multipart record is cleared here. Single-part texts are read through
        // getLastSentTextMessageParams.
        Shadows.shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }
}
