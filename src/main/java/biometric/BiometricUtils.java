package biometric;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.biometric.BiometricManager;

/** Whether this phone can authenticate its user by fingerprint or face (androidx.biometric). */
public class BiometricUtils {

    public static boolean canAuthenticate(Context context) {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static boolean isFingerprintAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                && BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** Face authentication goes through the biometric prompt from Android 10 on. */
    public static boolean isFaceAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
