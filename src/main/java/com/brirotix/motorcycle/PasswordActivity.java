/*
 * First-time setup screen that collects a password, its confirmation, a security code and the
 * user's phone number. On the finish button it validates fields in a fixed order, then asks the
 * user to confirm the number in a dialog; only on confirm are the number and the hashed password
 * stored and LoginActivity opened. onCreate also configures a biometric switch whose state is
 * written straight to SecurityPrefs, and requests the notification permission with request code
 * 1005, which onRequestPermissionsResult answers.
 */
package com.brirotix.motorcycle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.commonhelper.MessageUtils;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.DialogCallback2;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;
import utils.HashUtils;
import utils.PrefsHelper;
import utils.SecurityPrefs;
import ui.ToastHelper;

import biometric.BiometricUtils;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener {

	private Button finishButton;
	private EditText userNoInput;
	private EditText password, confirmPassword, securityCode;
	/**
	 * Its checked state is saved to SecurityPrefs as "1" or "0" on every change.
	 */
	private Switch biometricSwitch;
	Toast toast;
	
	private void initViews() {
		finishButton = (Button) findViewById(R.id.btnFinish);
		finishButton.setOnClickListener(this);

		password = (EditText) findViewById(R.id.password);
		securityCode = (EditText) findViewById(R.id.securityCode);
		userNoInput = (EditText) findViewById(R.id.etxUserNo);
		confirmPassword = (EditText) findViewById(R.id.confirmpassword);
		
		// UI/Graphic
		biometricSwitch = (Switch) findViewById(R.id.biometricSwitch);
		// The label depends on DeviceInfo.HAS_FINGERPRINT, choosing between the fingerprint-only
		// and fingerprint-or-face texts.
		biometricSwitch.setText(getString(DeviceInfo.HAS_FINGERPRINT ?
		                                          R.string.enable_fingerprint :
		                                          R.string.enable_fingerprint_face));
		password.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
		confirmPassword.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
		securityCode.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
		
		FontHelper.FontType myFont = FontHelper.FontType.IRANSANS_FANUM;
		FontHelper.apply(this, findViewById(R.id.txtPassTitle), myFont);
		FontHelper.apply(this, password, myFont);
		FontHelper.apply(this, findViewById(R.id.txtPassConfirmTitle), myFont);
		FontHelper.apply(this, confirmPassword, myFont);
		FontHelper.apply(this, findViewById(R.id.txtSecurity), myFont);
		FontHelper.apply(this, securityCode, myFont);
		FontHelper.apply(this, finishButton, myFont);
		FontHelper.apply(this, biometricSwitch, myFont);
		FontHelper.apply(this, findViewById(R.id.lblUserNo), myFont);
		FontHelper.apply(this, userNoInput, myFont);
		
		password.requestFocus();
	}
	
	/**
	 * finish removes this screen so Back from the login screen does not return here.
	 */
	private void navigateToLogin() {
		Intent intent = new Intent(PasswordActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
        // Only finishButton registers this listener in this class, so other views never reach the
        // validation.
        if(v.equals(finishButton)) {
            HashUtils.hash(password.getText().toString());
            String pass = HashUtils.hash(password.getText().toString());
            String confirm = HashUtils.hash(confirmPassword.getText().toString());
            HashUtils.hash(securityCode.getText().toString());
    		// Emptiness is tested on the raw text, not the hash. Checks run as password empty,
    		// confirmation empty, mismatch, user number empty, invalid number; the first failure
    		// shows its message and stops.
    		if("".equals(password.getText().toString()))  {
    			MessageUtils.showMessage(getString(R.string.passwordempty), this);
    			return;
    		}
    		
    		if("".equals(confirmPassword.getText().toString()))  {
    			MessageUtils.showMessage(getString(R.string.password_confirm_empty), this);
    			return;
    		}
    		
    		// Equal inputs give equal hashes: "1234" and "1243" differ here and show the
    		// confirmation error.
    		if(!pass.equals(confirm)) {
    			MessageUtils.showMessage(getString(R.string.error_passwordconfirm), this);
    			return;
    		}

            String userNo = this.userNoInput.getText().toString();
            if(userNo.equalsIgnoreCase("")) {
                MessageUtils.showMessage(getString(R.string.user_no_empty), this);
                return;
            }
            // An invalid number uses a notice dialog instead of the message used by the earlier
            // checks.
            if(!DeviceInfo.isValidNumber(userNo)) {
    			DialogHelper.showNotice(this,
    					getResources().getString(R.string.InvalidNumber), null, false);
    			return;
    		}
			// Nothing is saved until the user confirms the number; the two button labels are
			// passed as fixed literal strings.
			DialogHelper.showConfirmDialog(this,
					getResources().getString(R.string.user_simcard_is_correct),
					userNo,
					"\u062a\u0627\u06cc\u06cc\u062f \u0648 \u0627\u062f\u0627\u0645\u0647",
					null,
					"\u062a\u063a\u06cc\u06cc\u0631 \u0634\u0645\u0627\u0631\u0647 \u06a9\u0627\u0631\u0628\u0631",
					false, null, new DialogCallback2() {

						@Override
						public void onNeutral(Context context) {
						}

						@Override
						public void onConfirm(Context context) {
							
							// userNo and pass were captured when the button was pressed, so edits
							// made while the dialog is open are not saved.
							PrefsHelper.putString(PasswordActivity.this, PrefKey.mainUserNo.name(), userNo);
							PrefsHelper.putString(PasswordActivity.this, PrefKey.password.name(), pass);
				
							MessageUtils.showMessage(getString(R.string.success), PasswordActivity.this);
							
							navigateToLogin();
						}

						@Override
						public void onCancel(Context context) {
							// Cancelling also saves nothing.
							return;
						}
				});
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		initViews();
		// Must run after initViews, because it uses biometricSwitch.
		setupBiometric();

		try {
			// Code 1005 is the value onRequestPermissionsResult checks; any exception from the
			// permission calls shows the denial toast.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1005);
			}
		} catch (Exception e) {
			toast = ToastHelper.showToast(PasswordActivity.this, toast, getString(R.string.postNoif_denied), true, false);
		}
	}

	private void setupBiometric() {
		// Without biometric support the switch is hidden and "0" is saved; otherwise it is shown
		// and "1" is saved.
		if (!BiometricUtils.canAuthenticate(this))
		{
			biometricSwitch.setVisibility(View.GONE);
			SecurityPrefs.save(SecurityPrefs.SecurityKey.BioAuthentication, "0", this);
		}
		else
		{
			biometricSwitch.setVisibility(View.VISIBLE);
			SecurityPrefs.save(SecurityPrefs.SecurityKey.BioAuthentication, "1", this);
		}
		// setChecked runs before the listener is attached, so this initial state does not trigger
		// a save; a hidden switch is still checked while "0" stays stored.
		biometricSwitch.setChecked(true);
		
		biometricSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SecurityPrefs.save(SecurityPrefs.SecurityKey.BioAuthentication, isChecked ?
						"1" : "0", PasswordActivity.this);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only request 1005 is handled; a grant does nothing further, while a denial or empty
		// result arrays show the denial toast.
		if (requestCode == 1005) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// السماح تم الحصول عليه
			} else {
				// تم رفض السماح
				toast = ToastHelper.showToast(PasswordActivity.this, toast, getString(R.string.postNoif_denied), false, false);
			}
		}
	}
}
