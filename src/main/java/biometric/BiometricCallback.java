package biometric;

/** What a biometric authentication tells the screen that asked for it. */
public interface BiometricCallback {
    void onSdkVersionNotSupported();

    void onAuthenticationNotAvailable();

    void onAuthenticationPermissionNotGranted();

    void onAuthenticationInternalError(String error);

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationSuccessful();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationError(int errorCode, CharSequence errString);
}
