// Stand-in for the payment gateway SDK's verification callback (see PaymentGateway).
package payment.gateway.sdk.purchase;

public interface VerificationListener {
    void onVerificationResult(boolean status, String refNumber, PaymentRequest paymentRequest);
}
