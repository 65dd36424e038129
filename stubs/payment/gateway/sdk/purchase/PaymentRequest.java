// Stand-in for the payment gateway SDK's request (see PaymentGateway): the fields the app sets.
package payment.gateway.sdk.purchase;

public final class PaymentRequest {
    private String merchantId;
    private long amount;
    private String description;
    private String callbackUrl;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
