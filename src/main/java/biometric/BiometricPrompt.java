/*
 * Checks in turn the Android version, the biometric permission and whether the phone can
 * authenticate, then shows androidx.biometric's prompt and maps its outcome onto a
 * BiometricCallback. The nested Builder gathers the activity and three texts, and build() copies
 * them into fields that do not change afterwards. A failed check reports once to the callback and
 * returns, so no prompt is built after it.
 */
package biometric;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks the user for a fingerprint (or face) with androidx.biometric's prompt and tells a
 * BiometricCallback how it went.
 */
public class BiometricPrompt {
    private final Activity activity;
    private final String title;
    private final String subtitle;
    private final String negativeButtonText;

    private BiometricPrompt(Builder builder) {
        activity = builder.activity;
        title = builder.title;
        subtitle = builder.subtitle;
        negativeButtonText = builder.negativeButtonText;
    }

    /** With useFingerprint only strong biometrics (fingerprint) count. */
    public void authenticate(BiometricCallback callback, boolean useFingerprint) {
        // Below Android 6.0 nothing else is checked and no prompt is built.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onSdkVersionNotSupported();
            return;
        }
        // From Android 9 the USE_BIOMETRIC permission is checked, before that USE_FINGERPRINT; for
        // example, on API 26 only USE_FINGERPRINT decides.
        if (ContextCompat.checkSelfPermission(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Manifest.permission.USE_BIOMETRIC : Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            callback.onAuthenticationPermissionNotGranted();
            return;
        }
        // The same mask drives both the availability check and the prompt, so the prompt allows
        // exactly the sensors that were checked; BIOMETRIC_WEAK also admits strong sensors.
        int authenticators = useFingerprint ? BiometricManager.Authenticators.BIOMETRIC_STRONG
                : BiometricManager.Authenticators.BIOMETRIC_WEAK;
        // Any result other than success, such as no hardware or nothing enrolled, ends here as not
        // available.
        if (BiometricManager.from(activity).canAuthenticate(authenticators) != BiometricManager.BIOMETRIC_SUCCESS) {
            callback.onAuthenticationNotAvailable();
            return;
        }
        try {
            androidx.biometric.BiometricPrompt.PromptInfo info = new androidx.biometric.BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .setNegativeButtonText(negativeButtonText)
                    .setAllowedAuthenticators(authenticators)
                    .build();
            // The activity must be a FragmentActivity for this cast, and results arrive on the
            // main thread through the main executor.
            new androidx.biometric.BiometricPrompt((FragmentActivity) activity, ContextCompat.getMainExecutor(activity),
                    new androidx.biometric.BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                            // Pressing the negative button and the user dismissing the prompt both
                            // count as a cancel; every other error code and text is passed through
                            // unchanged.
                            if (errorCode == androidx.biometric.BiometricPrompt.ERROR_NEGATIVE_BUTTON
                                    || errorCode == androidx.biometric.BiometricPrompt.ERROR_USER_CANCELED)
                                callback.onAuthenticationCancelled();
                            else
                                callback.onAuthenticationError(errorCode, errString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(@NonNull androidx.biometric.BiometricPrompt.AuthenticationResult result) {
                            callback.onAuthenticationSuccessful();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            callback.onAuthenticationFailed();
                        }
                    }).authenticate(info);
        } catch (RuntimeException e) {
            // A RuntimeException while building the prompt info or starting the prompt, such as
            // from the cast above or from a null negative text, reaches the callback as its
            // message, which may be null.
            callback.onAuthenticationInternalError(e.getMessage());
        }
    }

    /**
     * The activity is fixed at construction; title, subtitle and negative text stay null unless
     * set, and each setter returns the builder for chaining.
     */
    public static class Builder {
        private final Activity activity;
        private String title;
        private String subtitle;
        private String negativeButtonText;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricPrompt build() {
            return new BiometricPrompt(this);
        }
    }
}
