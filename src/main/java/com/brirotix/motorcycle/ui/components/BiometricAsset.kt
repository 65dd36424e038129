/*
 * Wraps the AndroidX biometric library. BiometricPrompt shows the system authentication dialog on
 * a FragmentActivity and forwards each outcome to one of three caller lambdas. HasBioSensor asks
 * BiometricManager whether authentication is possible and returns the answer as an Info. Both use
 * getAllowedAuthenticators, so ONLY_CHECK_FINGERPRINT picks strong or weak biometrics for the
 * check and the prompt alike. HasBioSensor caches its Info in the companion, so the first call
 * decides every later answer.
 */
package com.brirotix.motorcycle.ui.components

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.brirotix.motorcycle.R
import kotlinx.serialization.Serializable

class BiometricAsset {

    companion object {
        val TAG = "BiometricAsset"
        /**
         * When true, BIOMETRIC_STRONG is required and the prompt appears only if the fingerprint
         * check passes; when false, BIOMETRIC_WEAK is used and the prompt always appears.
         */
        val ONLY_CHECK_FINGERPRINT = false
        /**
         * Null until the first HasBioSensor call, then holds one Info for the rest of the process.
         */
        private var hasBioSensorSupporting: Info? = null
        fun BiometricPrompt(
            context: Context,
            onSucceededCallback: () -> Unit,
            onErrorCallback: (Int, String) -> Unit,
            onFailedCallback: () -> Unit,
        ) {

            // Only a FragmentActivity can host the prompt; any other context returns here
            // silently, and no callback ever fires.
            val fragmentActivity = context as? FragmentActivity ?: return
            val executor = ContextCompat.getMainExecutor(fragmentActivity)
            val biometricPrompt = BiometricPrompt(
                fragmentActivity,
                executor,
                object : BiometricPrompt.AuthenticationCallback() {
                    // Terminal outcome: the prompt closes, also when the negative button is
                    // pressed.
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        Log.d(
                            TAG,
                            "onAuthenticationError: errorCode: $errorCode, errString: $errString"
                        )
                        onErrorCallback(errorCode, errString.toString())
                    }

                    // A biometric was read but not recognised; the prompt stays open, so this can
                    // fire several times before success or error.
                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        Log.d(TAG, "onAuthenticationFailed")
                        onFailedCallback()
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        Log.d(TAG, "Login Success")
                        onSucceededCallback()
                    }
                })


            val promptInfo = PromptInfo.Builder()
                .setTitle(context.getString(R.string.login_with_fingerprint))
                .setSubtitle(context.getString(R.string.login_touch_sensor))
                .setAllowedAuthenticators(getAllowedAuthenticators())
                .setNegativeButtonText(context.getText(R.string.cancel))
                .build()


            // With the flag false the right side is true, so authenticate always runs; with it
            // true, a device lacking detected hardware or enrolled fingerprints gets no prompt and
            // no callback.
            if ((ONLY_CHECK_FINGERPRINT && isSupportingFingerPrint(context)) || !ONLY_CHECK_FINGERPRINT) {
                biometricPrompt.authenticate(promptInfo)
            }
        }

        fun HasBioSensor(context: Context): Info {
            // Runs once; later calls ignore their context and return the cached Info, so an
            // enrolment made afterwards is not seen.
            if (hasBioSensorSupporting == null) {
                hasBioSensorSupporting = Info()
                val biometricManager = BiometricManager.from(context)
                // Only BIOMETRIC_SUCCESS sets isBioSupporting true; an unlisted status leaves the
                // Info at its defaults.
                when (biometricManager.canAuthenticate(getAllowedAuthenticators())) {
                    BiometricManager.BIOMETRIC_SUCCESS -> {
                        hasBioSensorSupporting!!.message = "You can use the fingerprint sensor to login"
                        hasBioSensorSupporting!!.isBioSupporting = true
                    }

                    BiometricManager.BIOMETRIC_STATUS_UNKNOWN -> {
                        hasBioSensorSupporting!!.message = "Unable to determine whether the user can authenticate using biometrics"
                        hasBioSensorSupporting!!.isBioSupporting = false
                    }

                    BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> {
                        hasBioSensorSupporting!!.message = "Biometric features are currently unavailable because the specified options are incompatible with the current Android version.."
                        hasBioSensorSupporting!!.isBioSupporting = false
                    }

                    BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                        hasBioSensorSupporting!!.message = "This device doesnot have a fingerprint sensor"
                        hasBioSensorSupporting!!.isBioSupporting = false
                    }

                    BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                        hasBioSensorSupporting!!.message = "The biometric sensor is currently unavailable"
                        hasBioSensorSupporting!!.isBioSupporting = false
                    }

                    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                        hasBioSensorSupporting!!.message = "Your device doesn't have fingerprint saved, please check your security settings"
                        hasBioSensorSupporting!!.isBioSupporting = false
                    }

                    BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
                        hasBioSensorSupporting!!.message = "Biometric features available but a security vulnerability has been discovered"
                        hasBioSensorSupporting!!.isBioSupporting = false
                    }
                }
            }
            return hasBioSensorSupporting!!
        }

        private fun getAllowedAuthenticators(): Int {
            // Shared by the prompt and HasBioSensor, so the check matches what the prompt accepts.
            return if (ONLY_CHECK_FINGERPRINT) Authenticators.BIOMETRIC_STRONG else Authenticators.BIOMETRIC_WEAK
        }

        private fun isSupportingFingerPrint(context: Context): Boolean {
            val fingerPrintManager = context.getSystemService(FingerprintManager::class.java)
            // A null service counts as unsupported.
            return fingerPrintManager != null && fingerPrintManager.isHardwareDetected && fingerPrintManager.hasEnrolledFingerprints()
        }

    }

    /**
     * The cached instance itself is returned, so a caller changing its fields changes every later
     * result.
     */
    @Serializable
    class Info {
        var isBioSupporting: Boolean = false
        var message: String = ""
    }
}
