/*
 * Lets the user choose between SMS and GPRS usage mode for the device loaded from the app's device
 * store. In onCreate, if a mode is already set and the change-mode-from-settings preference is
 * false, it may send a last-check request once enough minutes have passed, then starts
 * MainActivity and finishes. Otherwise it shows the current mode and a credit line. A mode button
 * resets the stored mode to NONE, shows a non-cancelable wait dialog guarded by a five-minute
 * timer, and opens option dialogs through the device helper. onPause dismisses the pending dialog
 * and unregisters the shared dialog receiver.
 */
package com.brirotix.motorcycle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.helper.AppConstants;
import com.brirotix.motorcycle.helper.DeviceInfo;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;
import com.brirotix.motorcycle.models.Device;
import utils.PrefsHelper;
import utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ModeSelectionActivity extends AppCompatActivity implements View.OnClickListener {
	
	/**
	 * Loaded once in onCreate and used by every click path; changes to it are persisted through
	 * saveDevice.
	 */
	private Device device;
	/**
	 * Holds only the most recent dialog opened by onClick, so onPause can dismiss it; each new
	 * assignment replaces the previous reference.
	 */
	private AlertDialog pendingDialog;
	/**
	 * Non-null while the wait dialog is up; showWaitDialog uses it as a guard, and the timer's
	 * handler sets it back to null after dismissing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Static, so one timer reference is shared by all instances of this activity; each
	 * showWaitDialog call that passes the guard replaces it, and onDestroy cancels it.
	 */
	public static Timer modeTimer;
	
	/**
	 * Setting NONE and saving it means a later onCreate load fails the first redirect condition,
	 * so this screen stays open instead of jumping to MainActivity.
	 */
	private void resetUsageMode() {
		device.setUsageMode(Device.UsageMode.NONE);
		SarvApplication.getDeviceStore().saveDevice(device);
	}
	
	private void showWaitDialog() {
		// Returning early also skips scheduling a second timer while a wait dialog is already
		// showing.
		if (progressDialog != null)
			return;
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.change_mode_selection));
		progressDialog.setIcon(ContextCompat.getDrawable(this, R.mipmap.about));
		progressDialog.setIndeterminate(true);
		// Because it cannot be cancelled, within this class only the timer's handler dismisses it.
		progressDialog.setCancelable(false);
		
		progressDialog.show();
		// The delay below is 1000 * 60 * 5 = 300,000 ms.
		modeTimer = new Timer();
		// After five minutes without a mode change, close the wait dialog and show a notice
		modeTimer.schedule(new TimerTask() {
			// The no-argument Handler binds to the looper of the thread running showWaitDialog
			// (the UI thread from onClick), so the dialog work below runs there rather than on the
			// Timer's background thread.
			private Handler handler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// The notice is shown whether or not the wait dialog was still open.
					DialogHelper.showNotice(ModeSelectionActivity.this,
					                        getResources().getString(R.string.notice_msg), null, false);
				}
			};
			
			@Override
			public void run() {
				try {
					// run executes on the Timer thread and only posts an empty message to the
					// UI-thread handler.
					handler.sendEmptyMessage(0);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, 1000 * 60 * 5);
	}
	
	@Override
	public void onClick(View v) {
		// Views whose id matches no case fall through and do nothing.
		switch (v.getId()) {
			case R.id.btnSMS:
				// Order here is wait dialog, then mode reset and save, then the option dialog,
				// which is the one kept in pendingDialog.
				showWaitDialog();
				resetUsageMode();
				pendingDialog = device.getHelper().showOptionDialog(this,
				                                                    DialogHelper.DialogAction.ENABLE_SMS_MODE,
				                                                    R.string.sms_mode_alert,
				                                                    DialogHelper.ModeOption.SMS_ONLY);
				// The return value of this second call is not stored, so onPause does not dismiss
				// this dialog.
				device.getHelper().showOptionDialog(this,
				                                    DialogHelper.DialogAction.NO_FIX,
				                                    -1,
				                                    DialogHelper.ModeOption.SMS_ONLY);
				break;
			case R.id.btnGPRS:
				showWaitDialog();
				resetUsageMode();
				pendingDialog = device.getHelper().showOptionDialog(this,
				                                                    DialogHelper.DialogAction.SET_PROTOCOL,
				                                                    R.string.gprs_mode_alert,
				                                                    DialogHelper.ModeOption.SMS_ONLY);
				break;
			// Hint texts only show an explanatory notice; they neither reset the mode nor start
			// the wait dialog.
			case R.id.txtSMSHint:
				pendingDialog = DialogHelper.showNotice(this,
				                                        getResources().getString(R.string.sms_mode_options),
				                                        null, false);
				break;
			case R.id.txtGprsHint:
				pendingDialog = DialogHelper.showNotice(this,
				                                        getResources().getString(R.string.gprs_mode_options),
				                                        null, false);
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_selection);
		
		device = SarvApplication.getDeviceStore().loadDevice();
		
		// Both conditions must hold: for example mode "GPRS" with the flag false redirects to
		// MainActivity, while the same mode with the flag true keeps this screen open. The mode
		// comparison ignores case.
		if (!device.getUsageMode().equalsIgnoreCase(Device.UsageMode.NONE.name()) &&
				!PrefsHelper.getBoolean(this, PrefKey.changemode_fromsetting.name(), false)) {
			// Defaults to 0 when no last-check time has been stored.
			long lastCheck = PrefsHelper.getLong(this, PrefKey.LastCheckSended.name(), 0);
			long elapsedTime = TimeUtils.elapsed(lastCheck, TimeUtils.Unit.Minute);
			
			// The comparison is strict, so an elapsed time exactly equal to the interval does not
			// send.
			if (elapsedTime > AppConstants.LAST_CHECK_INTERVAL) {
				device.getHelper().sendLastCheck(this);
			}
			
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		// Clearing the flag on every creation makes the settings override apply to a single
		// opening only.
		PrefsHelper.putBoolean(this, PrefKey.changemode_fromsetting.name(), false);
		
		device.getHelper().setupHeader(findViewById(R.id.imageView));
		
		Button smsButton = (Button) findViewById(R.id.btnSMS);
		Button gprsButton = (Button) findViewById(R.id.btnGPRS);
		TextView txtSMSHint = (TextView) findViewById(R.id.txtSMSHint);
		TextView txtGprsHint = (TextView) findViewById(R.id.txtGprsHint);
		TextView txtGprsCredit = (TextView) findViewById(R.id.txtGprsCredit);
		View txtModeTitle = findViewById(R.id.txtTitle);
		
		FontHelper.FontType myFont = FontHelper.FontType.IRANSANS_FANUM;
		FontHelper.apply(this, txtModeTitle, myFont);
		FontHelper.apply(this, smsButton, myFont);
		FontHelper.apply(this, gprsButton, myFont);
		FontHelper.apply(this, txtSMSHint, myFont);
		FontHelper.apply(this, txtGprsHint, myFont);
		FontHelper.apply(this, txtGprsCredit, myFont);
		
		String mode = device.getUsageMode();
		String txtCredit = "";
		// Only an empty mode string gets the default credit text; any other value, recognised or
		// not, goes through the credit checks.
		if (mode.equalsIgnoreCase("")) {
			txtCredit = getResources().getString(R.string.credit_365);
		}
		else {
			// Checked in order: positive credit, then the unknown marker, then everything else as
			// ended. For example credit 30 shows the your_credit text followed by 30 and a fixed
			// suffix.
			int credit = device.getCredit();
			if (credit > 0) {
				txtCredit = getResources().getString(R.string.your_credit) + credit + " \u0631\u0648\u0632";
			}
			else if (credit == DeviceInfo.UNKNOWN_CREDIT) {
				txtCredit = getResources().getString(R.string.your_credit_unknown);
			}
			else {
				txtCredit = getResources().getString(R.string.your_credit_ended);
			}
		}
		txtGprsCredit.setText(txtCredit);
		
		TextView txtMode = (TextView) findViewById(R.id.txtMode);
		FontHelper.apply(this, txtMode, FontHelper.FontType.IRANSANS);
		// Comparison ignores case; any value other than GPRS or SMS, including NONE, shows the
		// not-chosen text.
		if (mode.equalsIgnoreCase(Device.UsageMode.GPRS.name()))
			txtMode.setText(getResources().getString(R.string.gprs_mode_choosed));
		else if (mode.equalsIgnoreCase(Device.UsageMode.SMS.name()))
			txtMode.setText(getResources().getString(R.string.sms_mode_choosed));
		else
			txtMode.setText(getResources().getString(R.string.mode_not_choosed));
		
		smsButton.setOnClickListener(this);
		gprsButton.setOnClickListener(this);
		txtSMSHint.setOnClickListener(this);
		txtGprsHint.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// The timer exists only after a mode button was pressed; cancelling discards the scheduled
		// task so the notice is not shown after destruction.
		if (modeTimer != null)
			modeTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// The pending dialog is dismissed and forgotten on every pause, so it is not shown again
		// on resume.
		if (pendingDialog != null) {
			pendingDialog.dismiss();
			pendingDialog = null;
		}
		
		try {
			// The receiver lives in a static field of DialogHelper; nulling it after unregistering
			// stops a second unregister, and unregisterReceiver throws IllegalArgumentException
			// when the receiver is not registered with this context, which is swallowed.
			if (DialogHelper.dialogReceiver != null) {
				unregisterReceiver(DialogHelper.dialogReceiver);
				DialogHelper.dialogReceiver = null;
			}
		}
		catch (IllegalArgumentException e) {
			// ignore
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
