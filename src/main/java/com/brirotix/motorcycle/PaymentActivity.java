/*
 * Lets the user pick a six-, twelve- or twenty-four-month plan, sends a payment request through
 * the PaymentGateway SDK and opens the returned gateway page in a Custom Tab. A click on a plan
 * sets amount, monthLabel and the shared Globals.payDays together. The Save button shows a
 * blocking progress dialog and starts the request. Each time the activity is created it also
 * passes its intent data to verifyPurchase. On success it stores the reference number on the
 * Device and starts creditPoller, which repeats a credit update request every minute until the
 * device reports it is updated.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.Globals;
import com.brirotix.motorcycle.models.Device;

import payment.gateway.sdk.purchase.PaymentGateway;
import payment.gateway.sdk.purchase.PaymentRequest;
import payment.gateway.sdk.purchase.PaymentRequestListener;
import payment.gateway.sdk.purchase.VerificationListener;

import java.util.Timer;
import java.util.TimerTask;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    private RadioButton sixMonthRadio, oneYearRadio, twoYearRadio;
    private TextView resultText;

    /**
     * Plan label appended to the payment description; onCreate sets it to the six-month label to
     * match the radio checked by default.
     */
    String monthLabel;

    /**
     * Price sent as the payment amount and kept in step with the checked plan; 36000 matches the
     * six-month option checked by default.
     */
    Long amount = Long.valueOf(36000);


    /**
     * Created by startWaiting to close the progress dialog after 30 seconds if no payment result
     * has arrived by then.
     */
    private Timer timeoutTimer;
    private ProgressDialog progressDialog;
    private Device device;

    /**
     * Closes the progress dialog and cancels the timeout timer, nulling both so startWaiting
     * creates fresh ones next time; either one that is already null is skipped.
     */
    private void dismissWaiting() {

        if (progressDialog != null) {

            progressDialog.cancel();

            progressDialog = null;
        }
        if (timeoutTimer != null) {

            timeoutTimer.cancel();

            timeoutTimer = null;

        }
    }


    /**
     * Maps a gateway status code to a detail message and shows it under the generic start-payment
     * error heading. A code with no case, such as 0, leaves the detail empty, so only the heading
     * and a trailing newline appear.
     */
    private void showPaymentError(int result_code) {

        String s = "";

        switch (result_code) {

            case -1:

                s = getResources().getString(R.string.payment_info_not_enough);

                break;

            case -2:

                s = getResources().getString(R.string.payment_merchant_not_correct);


                break;

            case -3:

                s = getResources().getString(R.string.payment_not_possible_number);


                break;

            case -4:

                s = getResources().getString(R.string.payment_under_gray_level);

                break;

            case -11:

                s = getResources().getString(R.string.payment_request_not_found);


                break;

            case -12:

                s = getResources().getString(R.string.payment_not_editable);


                break;

            case -21:

                s = getResources().getString(R.string.payment_no_transaction);


                break;


            case -22:

                s = getResources().getString(R.string.payment_unsuccessful);


                break;


            case -33:

                s = getResources().getString(R.string.payment_dont_match);


                break;


            case -34:

                s = getResources().getString(R.string.payment_limit);


                break;


            case -40:

                s = getResources().getString(R.string.payment_method_not_accessible);


                break;


            case -41:

                s = getResources().getString(R.string.payment_additionalinfo_error);

                break;


            case -42:

                s = getResources().getString(R.string.payment_token_expired);

                break;

            case -54:

                s = getResources().getString(R.string.payment_request_archived);


                break;

            case 101:

                s = getResources().getString(R.string.payment_verify_successful);


                break;


        }

        s = getResources().getString(R.string.startpayError) + "\n" + s;

        DialogHelper.showMessage(this, s, null, false);

    }

    /**
     * Shows a non-cancelable indeterminate dialog and schedules its dismissal after 30000 ms.
     * While a dialog already exists nothing happens, so a second tap on Save does not stack
     * dialogs or timers.
     */
    private void startWaiting() {

        if (progressDialog == null) {

            progressDialog = new ProgressDialog(this);

            progressDialog.setMessage(
                    getResources().getString(R.string.waite));

            progressDialog.setIndeterminate(true);

            progressDialog.setCancelable(false);

            progressDialog.show();

            timeoutTimer = new Timer();

            timeoutTimer.schedule(new TimerTask() {
                @Override

                public void run() {
                    try {
                        dismissHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Created when the TimerTask is constructed, on the thread that called
                // startWaiting, so the dismissal runs on that thread's looper rather than on the
                // Timer's background thread.
                private Handler dismissHandler = new Handler() {
                    @Override
                    public void dispatchMessage(Message msg) {
                        super.dispatchMessage(msg);


                        // The dialog may already be gone if dismissWaiting ran when the payment
                        // result arrived first.
                        if (progressDialog != null) {


                            progressDialog.dismiss();

                            progressDialog = null;
                        }
                    }
                };
            }, 30000);

        }
    }

    /**
     * Builds a request from the current amount and plan label and hands it to the gateway SDK; the
     * listener runs when the SDK answers.
     */
    private void startPayment() {

        final PaymentGateway paymentClient = PaymentGateway.getInstance(PaymentActivity.this);

        final PaymentRequest paymentRequest = PaymentGateway.newPaymentRequest();

        paymentRequest.setMerchantId("YOUR_MERCHANT_ID");
        paymentRequest.setAmount(amount);
        paymentRequest.setDescription(getResources().getString(R.string.payment_for_time)+monthLabel);

        paymentRequest.setCallbackUrl("return://zarinpalpayment");

        paymentClient.startPayment(paymentRequest, new PaymentRequestListener() {
            @Override
            public void onPaymentRequestResult(int status, String authority, Uri paymentGatewayUri, Intent intent) {
                // Status 100 is treated as an accepted request, and the gateway page from the
                // returned intent's data opens in a Custom Tab. Every other status goes to
                // showPaymentError; for example, -34 shows the payment_limit message. Both
                // branches close the waiting dialog first.
                if (status == 100) {
                    dismissWaiting();

                    new CustomTabsIntent.Builder().build().launchUrl(PaymentActivity.this, Uri.parse(intent.getDataString()));


                } else {
                    dismissWaiting();
                    showPaymentError(status);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSave:

                // When offline, the tap only shows a message; neither the dialog nor the request
                // starts.
                if (util.NetworkUtils.isOnline(this)) {

                    startWaiting();

                    startPayment();
                } else {

                    DialogHelper.showMessage(this, getResources().getString(R.string.notonline), null, false);
                }

                break;


            // Each plan case unchecks the other two radios itself and sets price, label and days
            // together: 36000 for 180 days, 54000 for 365, 96000 for 730.
            case R.id.rdoSix:

                twoYearRadio.setChecked(false);
                oneYearRadio.setChecked(false);
                amount = Long.valueOf(36000);
                monthLabel=getResources().getString(R.string.month_6);
                // payDays is read through the Globals class, not this instance, so creditPoller
                // and the verification callback see the value chosen here.
                Globals.payDays=180;

                break;

            case R.id.rdoOneYear:

                sixMonthRadio.setChecked(false);
                twoYearRadio.setChecked(false);
                amount = Long.valueOf(54000);
                monthLabel=getResources().getString(R.string.month_12);
                Globals.payDays=365;

                break;


            case R.id.rdoTwYear:

                sixMonthRadio.setChecked(false);
                oneYearRadio.setChecked(false);
                amount = Long.valueOf(96000);
                monthLabel=getResources().getString(R.string.month_24);
                Globals.payDays=730;

                break;

        }

    }

    /**
     * Schedules creditPoller; removeCallbacksAndMessages(null) on it clears every pending post,
     * including the poller.
     */
    private Handler handler = new Handler();
    /**
     * First runs 1 s after a successful verification, then reposts itself every 60 s. Each run
     * stores Globals.payDays on the device, saves it and asks the device helper for a credit
     * update with the stored reference id, passing this handler and runnable along. Once
     * isCreditupdate() is true, it clears all queued work on the handler and stops.
     */
    private Runnable creditPoller = new Runnable() {
        public void run() {

            if (!device.isCreditupdate()) {

                device.setPayday(Globals.payDays);
                SarvApplication.getInstance().saveDevice(device);

                device.getHelper().requestCreditUpdate(getApplicationContext(), device.getRefid(), Globals.payDays,handler, creditPoller);

                handler.postDelayed(this, 60 * 1000);
            } else {

                handler.removeCallbacksAndMessages(null);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);

        // Loaded before view setup because both the device image and the verification callback use
        // it.
        device=SarvApplication.getInstance().getDevice();


        monthLabel=getResources().getString(R.string.month_6);

        ImageView btnStart;

        TextView txtsix, txtoneyear, txttwoyear,txtHelp;

        Button btnSave;

        btnStart = (ImageView) findViewById(R.id.imageView);

        resultText = (TextView) findViewById(R.id.txtResult);

        txtHelp = (TextView) findViewById(R.id.txtHelp);

        device.getHelper().showDeviceImage(findViewById(R.id.imageView));

        txtsix = (TextView) findViewById(R.id.txtSix);
        txtoneyear = (TextView) findViewById(R.id.txtOneYear);
        txttwoyear = (TextView) findViewById(R.id.txtTwoYear);

        btnSave = (Button) findViewById(R.id.btnSave);

        sixMonthRadio = (RadioButton) findViewById(R.id.rdoSix);

        oneYearRadio = (RadioButton) findViewById(R.id.rdoOneYear);

        twoYearRadio = (RadioButton) findViewById(R.id.rdoTwYear);

        FontHelper.setFont(this, txttwoyear, FontHelper.FontType.IRANSANS_FANUM);

        FontHelper.setFont(this, txtsix, FontHelper.FontType.IRANSANS_FANUM);

        FontHelper.setFont(this, txtoneyear, FontHelper.FontType.IRANSANS_FANUM);

        FontHelper.setFont(this, btnSave, FontHelper.FontType.IRANSANS_BOLD);

        FontHelper.setFont(this, resultText, FontHelper.FontType.IRANSANS_BOLD);

        FontHelper.setFont(this, txtHelp, FontHelper.FontType.IRANSANS_BOLD);


        //by default we choose this item in radio group
        sixMonthRadio.setChecked(true);


        btnSave.setOnClickListener(this);

        sixMonthRadio.setOnClickListener(this);

        oneYearRadio.setOnClickListener(this);

        twoYearRadio.setOnClickListener(this);

        // The credit-updated flag is cleared and saved on every creation, so creditPoller, once
        // started, keeps polling until that flag is set again.
        device.setCreditupdate(false);

        SarvApplication.getInstance().saveDevice(device);


        // Passed to verifyPurchase on every creation of the activity.
        final Uri deepLink =getIntent().getData();

        PaymentGateway.getInstance(PaymentActivity.this).verifyPurchase(deepLink, new VerificationListener() {
            @Override
            public void onVerificationResult(boolean status, String refNumber, PaymentRequest paymentRequest) {


                if(status){


                    // Re-reads the device from the application before writing the reference
                    // number, rather than reusing the copy read earlier in onCreate.
                    device = SarvApplication.getInstance().getDevice();

                    device.setRefid(refNumber);

                    SarvApplication.getInstance().saveDevice(device);

                    handler.postDelayed(creditPoller,1000);

                    // The literal text surrounds refNumber and is followed by the
                    // payment_successful string; the same text also goes into the success dialog.
                    String s="\u067e\u0631\u062f\u0627\u062e\u062a \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0648 \u0628\u0627 \u0634\u0646\u0627\u0633\u0647 \u067e\u06cc\u06af\u06cc\u0631\u06cc "+refNumber+" \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.\n"+
                            getResources().getString(R.string.payment_successful);

                    resultText.setText(s);
                    int colorId = ContextCompat.getColor(PaymentActivity.this, R.color.green);
                    resultText.setTextColor(colorId);

                    DialogHelper.showSuccessMessage(PaymentActivity.this,s+"\n"+getResources().getString(R.string.payment_seuccess),PaymentActivity.this);

                }else {

                    String error = getResources().getString(R.string.payment_failed);

                    // A failed verification resets the plan days to the six-month value of 180.
                    Globals.payDays=180;

                    resultText.setText(error);

                    int colorId = ContextCompat.getColor(PaymentActivity.this, R.color.red);

                    resultText.setTextColor(colorId);

                    DialogHelper.showMessage(PaymentActivity.this, error, null, false);

                }

            }

        });

    }




}
