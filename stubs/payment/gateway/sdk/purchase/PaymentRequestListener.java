// Stand-in for the payment gateway SDK's request callback (see PaymentGateway).
package payment.gateway.sdk.purchase;

import android.content.Intent;
import android.net.Uri;

public interface PaymentRequestListener {
    void onPaymentRequestResult(int status, String authority, Uri paymentGatewayUri, Intent intent);
}
