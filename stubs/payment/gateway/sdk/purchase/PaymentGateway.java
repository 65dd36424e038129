// Stand-in for the payment gateway SDK (payment.gateway.sdk.purchase), which no registry serves.
// A billing service is not rebuilt here: this gateway answers unpaid. Only a test's own call to
// setPaidForTest makes it accept a payment; no setting, start or date does.
package payment.gateway.sdk.purchase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PaymentGateway {
    /** Status of a refused payment request (the gateway's "unsuccessful" code). */
    public static final int UNPAID = -22;
    private static final int ACCEPTED = 100;
    private static boolean paid;

    private PaymentGateway() {
    }

    /** For tests only: makes the stand-in answer as if the user had paid. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static PaymentGateway getInstance(Context context) {
        return new PaymentGateway();
    }

    public static PaymentRequest newPaymentRequest() {
        return new PaymentRequest();
    }

    /** Unpaid: the request is refused. Paid: the gateway page is the callback with Status=OK. */
    public void startPayment(PaymentRequest request, PaymentRequestListener listener) {
        if (!paid) {
            listener.onPaymentRequestResult(UNPAID, null, null, null);
            return;
        }
        String authority = Long.toString(request.getAmount()) + System.currentTimeMillis();
        Uri page = Uri.parse(request.getCallbackUrl()).buildUpon()
                .appendQueryParameter("Authority", authority).appendQueryParameter("Status", "OK").build();
        listener.onPaymentRequestResult(ACCEPTED, authority, page, new Intent(Intent.ACTION_VIEW, page));
    }

    /** A purchase verifies only when paid and the return link carries Status=OK. */
    public void verifyPurchase(Uri returnLink, VerificationListener listener) {
        boolean ok = paid && returnLink != null && "OK".equals(returnLink.getQueryParameter("Status"));
        listener.onVerificationResult(ok, ok ? returnLink.getQueryParameter("Authority") : null, null);
    }
}
