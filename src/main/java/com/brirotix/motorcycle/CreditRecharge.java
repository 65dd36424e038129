package com.brirotix.motorcycle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.ApiClient;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.DialogHelper.ResultCode;
import com.brirotix.motorcycle.helper.NetworkHelper;
import com.brirotix.motorcycle.models.Device;

import java.util.ArrayList;
import java.util.List;

import o5.g_2;
import o5.m_2;

import p8.b_2;
import p8.d_2;
import p8.f0_2;

import x5.ToastHelper;

public class CreditRecharge extends AppCompatActivity {

    private TextView guideText, msgText, deviceNameText, remainDaysText;
    private EditText deviceNameEdit;
    private EditText creditRemainEdit;
    private EditText guaranteeEdit;
    private Button cancelButton, continueButton;
    Toast toast;
    private Device device;
    private static androidx.appcompat.app.b_2 dialog;

    private void fetchCredits() {
        Context activity = this;
        List<Device> devices = SarvApplication.getDeviceStore().getDevices();
        List<String> imeis = new ArrayList<>();
        for (Device device: devices) {
            imeis.add(device.getImei());
        }

        b_2<m_2> call = ApiClient.getInstance().requestCredits(imeis);
        call.n(new d_2<m_2>() {
            @Override
            public void b(b_2<m_2> call, f0_2<m_2> response) {
                if (response.b() != 200) {
                    toast = ToastHelper.showToast(activity, toast, activity.getResources().getString(R.string.server_response_error), true, false);
                    return;
                }
                m_2 value = response.a().A();
                if (value.P()) {
                    return;
                }
                if (value.U("AnswerStatus").P()) {
                    return;
                }
                Integer answerStatus = value.U("AnswerStatus").r();
                if (!DialogHelper.handleResultCode(activity, answerStatus))
                    return;
                if (answerStatus == ResultCode.Success.getCode()) {
                    if (value.U("Credits").P())
                        return;
                    g_2 credits = value.U("Credits").w();
                    for (int i=0; i<credits.size(); i++) {
                        m_2 credit = credits.T(i).A();
                        if (credit.U("AnswerStatus").r() != ResultCode.Success.getCode()
                                && credit.U("AnswerStatus").r() != ResultCode.HasNotCredit.getCode())
                            continue;
                        if (credit.U("CreditDay").P() || credit.U("IMEI").P())
                            continue;
                        String imei = credit.U("IMEI").L();
                        int creditDay = credit.U("CreditDay").r();
                        Device device = SarvApplication.getDeviceStore().findDevice(imei);
                        if (device != null) {
                            device.setCredit(creditDay);
                            SarvApplication.getDeviceStore().saveDevice(device);
                        }
                    }
                    showDeviceInfo();
                } else {
                    String errorMsg = DialogHelper.getResultMessage(activity, answerStatus);
                    if (!errorMsg.equalsIgnoreCase(""))
                        dialog = DialogHelper.showDialog(activity, errorMsg, null, false);
                }
            }
            @Override
            public void a(b_2<m_2> call, Throwable t) {
                toast = ToastHelper.showToast(activity, toast, activity.getResources().getString(R.string.server_response_error), true, false);
            }
        });
    }

    private void applyFonts(Context context) {

        //labels
        FontHelper.FontType fontType = FontHelper.FontType.IRANSANS_FANUM;
        FontHelper.applyFont(context, findViewById(R.id.tvCreditRechargeGuide), fontType);
        FontHelper.applyFont(context, findViewById(R.id.tvCreditRechargeMsg), fontType);

        fontType = FontHelper.FontType.IRANSANS_BOLD;
        FontHelper.applyFont(context, findViewById(R.id.tvDeviceName), fontType);
        fontType = FontHelper.FontType.IRANSANS_FANUM;
        FontHelper.applyFont(context, findViewById(R.id.etxDeviceName), fontType);

        fontType = FontHelper.FontType.IRANSANS_BOLD;
        FontHelper.applyFont(context, findViewById(R.id.tvRemainDays), fontType);
        FontHelper.applyFont(context, findViewById(R.id.tvGuaranteeDays), fontType);

        fontType = FontHelper.FontType.IRANSANS_FANUM;
        FontHelper.applyFont(context, findViewById(R.id.etxCreditRemainDays), fontType);
        FontHelper.applyFont(context, findViewById(R.id.etxGuaranteeDays), fontType);

        fontType = FontHelper.FontType.IRANSANS_BOLD;
        FontHelper.applyFont(context, findViewById(R.id.btnCancel), fontType);
        FontHelper.applyFont(context, findViewById(R.id.btnContinue), fontType);

    }

    private void checkConnection() {
        NetworkHelper.NetworkCallback networkCallback = new NetworkHelper.NetworkCallback() {
            @Override
            public void onNotOnline(Context context) {
                toast = ToastHelper.showToast(context, toast, context.getResources().getString(R.string.notonline), true, false);
            }

            @Override
            public void onOnline(Context context) {
                fetchCredits();
            }
        };
        NetworkHelper.checkOnline(this, networkCallback);
    }

    private void findViews() {
        guideText = findViewById(R.id.tvCreditRechargeGuide);
        msgText = findViewById(R.id.tvCreditRechargeMsg);
        deviceNameText = findViewById(R.id.tvDeviceName);
        deviceNameEdit = findViewById(R.id.etxDeviceName);
        remainDaysText = findViewById(R.id.tvRemainDays);
        guaranteeEdit = findViewById(R.id.etxGuaranteeDays);
        creditRemainEdit = findViewById(R.id.etxCreditRemainDays);
        cancelButton = findViewById(R.id.btnCancel);
        continueButton = findViewById(R.id.btnContinue);
    }

    private void showDeviceInfo() {
        device = SarvApplication.getDeviceStore().getSelectedDevice();
        deviceNameEdit.setText(device.getName());
        int creditDays = device.getCredit();
        // a credit of 100000 days or more means a permanent credit
        if (creditDays >= 100000) {
            creditRemainEdit.setText(getResources().getString(R.string.credit_permanent_long_message));
            continueButton.setVisibility(View.GONE);
        } else if (creditDays > 0) {
            creditRemainEdit.setText(String.format("%s روز", creditDays));
        } else if (creditDays == DeviceInfo.UNKNOWN_CREDIT) {
            creditRemainEdit.setText(getResources().getString(R.string.your_credit_unknown));
        } else {
            creditRemainEdit.setText(getResources().getString(R.string.your_credit_ended));
        }
        int guaranteeDays = device.getGuaranteeDay();
        if (guaranteeDays > 0) {
            guaranteeEdit.setText(String.format("%s روز", guaranteeDays));
        } else if (guaranteeDays == 0) {
            guaranteeEdit.setText(getResources().getString(R.string.finished_short));
        } else {
            guaranteeEdit.setText(getResources().getString(R.string.your_credit_unknown));
        }
    }

    public void CancelCreditRecharge(View v){
        finish();
    }

    public void ContinueCreditRecharge(View v){
        String uri = getResources().getString(R.string.paymentAddress) + "?imei=" + device.getImei();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_recharge);
        findViews();
        applyFonts(this);

        showDeviceInfo();
    }

    @Override
    public void onResume(){
        super.onResume();
        checkConnection();
    }

}
