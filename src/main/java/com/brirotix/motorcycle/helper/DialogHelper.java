/*
 * Serves two roles. Its static part builds and shows AlertDialogs, turns server result codes into
 * text and marks the active device. Each instance holds one Device and talks to its tracker by
 * SMS. A command goes through buildSms and sendSms and is then recorded as pending in AppBase. A
 * reply goes to handleMessage, which lets interpret read it against the pending list, clears that
 * list and broadcasts the result; the receiver from startSmsListener shows it while the settings
 * screen is open. The protected buildSms and interpret are where a model's subclass can differ;
 * B60Helper keeps all the defaults.
 */
package com.brirotix.motorcycle.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.R;
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes;
import com.brirotix.motorcycle.models.Device;
import com.brirotix.motorcycle.util.ErrorCodeHandlerKt;

import java.util.ArrayList;
import java.util.List;

import utils.PrefsHelper;

/**
 * The old Java screens' dialogs and server result codes (static members), and the base of the
 * per-model device helpers (Device.getHelper()): the SMS commands to a tracker and what its
 * replies tell the screens. A reply reaches the screens as the in-app broadcast "SMSReceiver"
 * with the extras "sms" and "device_imei".
 */
public class DialogHelper {
    /**
     * broadcast limits this action to the app's own package, and startSmsListener registers its
     * receiver as not exported, so the intent stays inside the app.
     */
    public static final String SMS_ACTION = "SMSReceiver";
    /** Theme of the continue dialog (0: the app's dialog theme). */
    public static final int CONFIRM_STYLE = 0;

    /**
     * show sets both fields to the most recently shown dialog, which may already have been
     * dismissed.
     */
    public static Dialog currentDialog;
    public static Dialog activeDialog;
    /**
     * Each startSmsListener call puts a new receiver here in place of the old one.
     */
    public static BroadcastReceiver smsReceiver;
    public static BroadcastReceiver dialogReceiver;

    /**
     * Each constant carries the integer of the ErrorCodes entry of the same name. Compare it with
     * a server AnswerStatus through getValue; getCode returns the same number.
     */
    public enum ResultCode {
        Success(ErrorCodes.Success), CantFindIMEI(ErrorCodes.CantFindIMEI), HasNotCredit(ErrorCodes.HasNotCredit),
        VerificationRequired(ErrorCodes.VerificationRequired), UserNotExist(ErrorCodes.UserNotExist),
        InvalidCode(ErrorCodes.InvalidCode);

        private final int value;

        ResultCode(ErrorCodes code) {
            value = code.getValue();
        }

        public int getValue() {
            return value;
        }

        public int getCode() {
            return value;
        }
    }

    public enum ClientType {
        Android(1);

        private final int value;

        ClientType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SendMode {NORMAL, SMS_ONLY}

    /**
     * These are the values AppBase keeps as pending per IMEI. In the base buildSms, the three
     * POWER_SAVING_M8 values and SIMCARD_SET_LANGUAGE give "", so sendCommand sends nothing for
     * them here.
     */
    public enum CommandType {
        POWER_SAVING_M8_NORMAL, POWER_SAVING_M8_OPTIMIZED, POWER_SAVING_M8_MIDLEVEL, SENSORSET_HIGH, SENSORSET_MEDIUM,
        SENSORSET_LOW, GET_BATTERY_PERCENT, SIMCARD_CREDIT, SIMCARD_SET_LANGUAGE, POLL
    }

    public enum DialogAction {ENABLE_SMS_MODE, NO_FIX, SET_PROTOCOL}

    public enum ModeOption {SMS_ONLY}

    public enum AlarmType {
        SENSOR_ALARM, MOVING_ALARM, DOOR_ALARM, EXTPOWER_ALARM, TAMPER_ALARM;

        /** The code is the position in this list (the order of the alarmType attribute's values). */
        public static AlarmType fromCode(int code) {
            // Codes outside 0..4 give null instead of throwing. For example, 2 gives DOOR_ALARM
            // and 5 gives null.
            return code >= 0 && code < values().length ? values()[code] : null;
        }
    }

    public enum NotificationType {
        SMS(1), SMS_AND_CALL(2);

        public final int code;

        NotificationType(int code) {
            this.code = code;
        }

        /**
         * Unlike AlarmType.fromCode, an unknown code falls back to SMS: 2 gives SMS_AND_CALL, but
         * 7 gives SMS.
         */
        public static NotificationType fromCode(int code) {
            for (NotificationType type : values())
                if (type.code == code)
                    return type;
            return SMS;
        }
    }

    // ---- message dialogs ----

    public static AlertDialog showMessage(Context context, String message, String title, boolean cancelable) {
        // The OK button has no listener, so pressing it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setTitle(title).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null).create();
        return show(dialog);
    }

    public static AlertDialog showMessageDialog(Context context, String message, String title, boolean cancelable) {
        return showMessage(context, message, title, cancelable);
    }

    public static AlertDialog showDialog(Context context, String message, String title, boolean cancelable) {
        return showMessage(context, message, title, cancelable);
    }

    public static AlertDialog showNotice(Context context, String message, String title, boolean cancelable) {
        return showMessage(context, message, title, cancelable);
    }

    public static AlertDialog showMessageWithCallback(Context context, String message, String title, boolean cancelable, DialogCallback callback) {
        // Only OK is shown, because the negative text is null. If the dialog is cancelable,
        // cancelling it by back or an outside tap still runs the negative callbacks.
        return showYesNoDialog(context, message, title, context.getString(android.R.string.ok), null, null, cancelable, callback);
    }

    /** OK closes the activity. */
    public static AlertDialog showSuccessMessage(Context context, String message, Activity activity) {
        // The dialog cannot be cancelled, so the activity closes only through OK.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> activity.finish()).create();
        return show(dialog);
    }

    /** Replaces the dialog of a previous state with a message about the new one. */
    public static AlertDialog showStateDialog(Context context, String message, AlertDialog previous, boolean disable, Device device) {
        // The new message takes the device's name as its title. disable makes it non-cancelable.
        if (previous != null)
            previous.dismiss();
        return showMessage(context, message, device == null ? null : device.getName(), !disable);
    }

    // ---- confirm dialogs ----

    public static AlertDialog showYesNoDialog(Context context, String message, String title, String yes, String no, String neutral,
                                              boolean cancelable, DialogCallback callback) {
        // The positive button calls all four positive methods in this order. A screen that
        // overrides one of them gets exactly one call; if it overrides two, both run.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setTitle(title).setCancelable(cancelable)
                .setPositiveButton(yes, (d, which) -> {
                    callback.onConfirm(context);
                    callback.onPositive(context);
                    callback.onFirstButton(context);
                    callback.onAccept(context);
                });
        if (no != null)
            builder.setNegativeButton(no, (d, which) -> negative(context, callback));
        if (neutral != null)
            builder.setNeutralButton(neutral, null);
        builder.setOnCancelListener(d -> negative(context, callback));
        return show(builder.create());
    }

    private static void negative(Context context, DialogCallback callback) {
        callback.onCancel(context);
        callback.onNegative(context);
        callback.onSecondButton(context);
    }

    public static AlertDialog showConfirm(Context context, String message, String title, String yes, String no, String neutral,
                                          boolean cancelable, DialogCallback callback) {
        return showYesNoDialog(context, message, title, yes, no, neutral, cancelable, callback);
    }

    public static AlertDialog showConfirmDialog(Context context, String message, String title, String yes, String no, String neutral,
                                                boolean cancelable, DialogCallback callback) {
        return showYesNoDialog(context, message, title, yes, no, neutral, cancelable, callback);
    }

    public static AlertDialog showContinueDialog(Context context, String message, String yes, String no, int style, DialogCallback callback) {
        // The dialog cannot be cancelled, so the user must press one of the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(context, style).setMessage(message).setCancelable(false)
                .setPositiveButton(yes, (d, which) -> {
                    callback.onConfirm(context);
                    callback.onPositive(context);
                    callback.onFirstButton(context);
                    callback.onAccept(context);
                })
                .setNegativeButton(no, (d, which) -> negative(context, callback)).create();
        return show(dialog);
    }

    /** A dialog of up to three buttons (a null text leaves its button out) and an optional view. */
    public static AlertDialog showDialog(Context context, String message, String title, String positive, String neutral, String negative,
                                         boolean cancelable, View view, DialogCallback2 callback) {
        // A null view leaves only the message and buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setTitle(title).setCancelable(cancelable).setView(view);
        if (positive != null)
            builder.setPositiveButton(positive, (d, which) -> {
                callback.onAccept(context);
                callback.onPositiveClick(context);
                callback.onConfirm(context);
                callback.onPositive(context);
            });
        if (negative != null)
            builder.setNegativeButton(negative, (d, which) -> {
                // onCancel is shared by this button and a cancel. To react to the button alone,
                // override onNegativeClick.
                callback.onCancel(context);
                callback.onNegativeClick(context);
                callback.onNegative(context);
            });
        if (neutral != null)
            builder.setNeutralButton(neutral, (d, which) -> {
                callback.onNeutral(context);
                callback.onNeutralClick(context);
            });
        builder.setOnCancelListener(d -> callback.onCancel(context));
        builder.setOnDismissListener(d -> callback.onDismiss(context));
        return show(builder.create());
    }

    public static AlertDialog showConfirmDialog(Context context, String message, String title, String positive, String neutral, String negative,
                                                boolean cancelable, View view, DialogCallback2 callback) {
        return showDialog(context, message, title, positive, neutral, negative, cancelable, view, callback);
    }

    public static AlertDialog showConfirmation(Context context, String message, String title, String positive, String neutral, String negative,
                                               boolean cancelable, View view, DialogCallback2 callback) {
        return showDialog(context, message, title, positive, neutral, negative, cancelable, view, callback);
    }

    public static AlertDialog showChoiceDialog(Context context, String message, String title, String positive, String neutral, String negative,
                                               boolean cancelable, View view, DialogCallback2 callback) {
        return showDialog(context, message, title, positive, neutral, negative, cancelable, view, callback);
    }

    public static AlertDialog showOptionsDialog(Context context, String message, String title, String first, String second, String third,
                                                boolean cancelable, View view, ThreeButtonDialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setTitle(title).setCancelable(cancelable).setView(view);
        // The arguments go to the positive, neutral and negative slots in that order, so their
        // order on screen follows the platform's slot placement. There is no cancel listener:
        // cancelling calls nothing.
        if (first != null)
            builder.setPositiveButton(first, (d, which) -> callback.onFirstButton(context));
        if (second != null)
            builder.setNeutralButton(second, (d, which) -> callback.onSecondButton(context));
        if (third != null)
            builder.setNegativeButton(third, (d, which) -> callback.onThirdButton(context));
        return show(builder.create());
    }

    /**
     * Every dialog builder above ends here. The dialog is shown at once and stored in both static
     * fields.
     */
    private static AlertDialog show(AlertDialog dialog) {
        dialog.show();
        currentDialog = dialog;
        activeDialog = dialog;
        return dialog;
    }

    // ---- server result codes ----

    /** The text for a server result code ("" for success). */
    public static String getErrorMessage(Context context, long code) {
        // Success gives "" without a lookup. Any other code is narrowed to int and looked up
        // through getErrorCodeMessage.
        if (code == ResultCode.Success.getValue())
            return "";
        return ErrorCodeHandlerKt.getErrorCodeMessage(context, (int) code);
    }

    public static String getResultMessage(Context context, long code) {
        return getErrorMessage(context, code);
    }

    public static String getStatusMessage(Context context, long code) {
        return getErrorMessage(context, code);
    }

    public static String getAnswerMessage(Context context, long code) {
        return getErrorMessage(context, code);
    }

    /**
     * False when the code ends the screen's work: an invalid token, which is told to the user and
     * needs a new login. Other codes are the screen's to handle.
     */
    public static boolean isValid(Context context, long code) {
        // Only InvalidToken returns false, after showing its message in a dialog with no title
        // that cannot be cancelled. Every other code, success or error, returns true.
        if (code == ErrorCodes.InvalidToken.getValue()) {
            showMessage(context, getErrorMessage(context, code), null, false);
            return false;
        }
        return true;
    }

    public static boolean isValidResult(Context context, long code) {
        return isValid(context, code);
    }

    public static boolean isResultValid(Context context, long code) {
        return isValid(context, code);
    }

    public static boolean handleResultCode(Context context, long code) {
        return isValid(context, code);
    }

    public static boolean checkAnswerStatus(Context context, long code) {
        return isValid(context, code);
    }

    /** Makes the device with this id the active one and remembers it as the last active. */
    public static boolean saveActiveDevice(Context context, long id) {
        // The id is remembered before the store changes, so it is kept even when no device has it,
        // and the return value tells whether one did. For example, id 3 with no device 3 sets
        // every device inactive, saves, and returns false.
        PrefsHelper.setInt(context, PrefKey.lastactiveid.name(), (int) id);
        AppBase.getInstance(context).setActiveDeviceId((int) id);
        return AppBase.getInstance(context).getDevice((int) id) != null;
    }

    /** An SMS from a number that is no device's (a server code, an update notice): handed on as it is. */
    public static void parseMessage(Context context, String body, Object extra, Device device) {
        broadcast(context, body, device);
    }

    private static void broadcast(Context context, String sms, Device device) {
        // A reply without a device carries "" as its IMEI.
        Intent intent = new Intent(SMS_ACTION).setPackage(context.getPackageName());
        intent.putExtra("sms", sms);
        intent.putExtra("device_imei", device == null ? "" : device.getImei());
        context.sendBroadcast(intent);
    }

    // ---- the per-model device helper ----

    protected final Device device;

    /**
     * The device is held by reference, so the instance methods change and save the caller's object
     * itself.
     */
    public DialogHelper(Device device) {
        this.device = device;
    }

    /** The SMS text of a command for this model ("" when the model has no such command). */
    protected String buildSms(CommandType type, String[] args) {
        // Each text puts the device password after the command word and ends with "#". For
        // example, password 123456 with POLL gives "WHERE,123456#".
        String password = device.getPassword();
        switch (type) {
            case SENSORSET_HIGH:
                return "SENSORSET," + password + ",10,1,1,1#";
            case SENSORSET_MEDIUM:
            // MEDIUM and LOW share one text, which differs from HIGH only in the fifth
            // comma-separated field.
            case SENSORSET_LOW:
                return "SENSORSET," + password + ",10,1,3,1#";
            case GET_BATTERY_PERCENT:
                return "STATUS," + password + "#";
            case SIMCARD_CREDIT:
                // args must hold at least one element for this type. If args[0] equals the
                // literal, the first code is chosen; any other value chooses the second.
                return "BALANCE," + password + "," + ("irancell".equals(args[0]) ? "*141*1#" : "*140*11#") + "#";
            case POLL:
                return "WHERE," + password + "#";
            default:
                return "";
        }
    }

    /** The SMS text of a mode action for this model ("" when the model needs none). */
    protected String buildSms(DialogAction action) {
        // The base model has no mode SMS, so here showOptionDialog never sends anything for any
        // action.
        return "";
    }

    /** What a reply tells the screens: the reply itself unless the model reads it. */
    protected String interpret(String body, List<CommandType> pending) {
        // pending lists the commands sent and not yet answered. The base class ignores it and
        // passes the reply text through unchanged.
        return body;
    }

    private boolean sendSms(Context context, String text) {
        // An empty text is buildSms's "no such command" answer: nothing is sent and false keeps
        // the command out of the pending list. No sent or delivery intents are given, so true
        // means only that the SMS was handed to the system.
        if (text.isEmpty())
            return false;
        SmsManager.getDefault().sendTextMessage(device.getDeviceNumber(), null, text, null, null);
        return true;
    }

    public void applyDefaults() {
        device.SetAlarmTypeDefaultValue();
    }

    /** Nothing of a device is prepared ahead: commands and replies go through the store. */
    public void initialize(Context context) {
    }

    public void sendCommand(Context context, CommandType type, String[] args, int messageId, SendMode mode, Object extra) {
        // The pending entry and the toast follow only when an SMS actually went out. mode and
        // extra change nothing here.
        if (sendSms(context, buildSms(type, args))) {
            AppBase.getInstance(context).addPendingCommand(device, type);
            Toast.makeText(context, context.getString(messageId), Toast.LENGTH_LONG).show();
        }
    }

    public void sendLastCheck(Context context) {
        sendCommand(context, CommandType.POLL, null, R.string.statusSent, SendMode.SMS_ONLY, null);
        // The time is stored after sendCommand returns, whatever it did.
        PrefsHelper.putLong(context, PrefKey.LastCheckSended.name(), System.currentTimeMillis());
    }

    /**
     * Asks to switch the device's mode: with a message the user confirms first, then the action's
     * SMS goes out, the usage mode is stored and the screen closes; without one (-1) the SMS goes
     * at once.
     */
    public AlertDialog showOptionDialog(Activity activity, DialogAction action, int messageId, ModeOption option) {
        // In both branches sendSms just returns false when buildSms gives "".
        if (messageId == -1) {
            sendSms(activity, buildSms(action));
            return null;
        }
        return showYesNoDialog(activity, activity.getString(messageId), device.getName(), activity.getString(android.R.string.ok),
                activity.getString(android.R.string.cancel), null, true, new DialogCallback() {
                    @Override
                    public void onPositive(Context context) {
                        // The steps run in this order: SMS, mode, save, finish. The mode is stored
                        // even when no SMS went out. SET_PROTOCOL gives GPRS; ENABLE_SMS_MODE and
                        // NO_FIX give SMS.
                        sendSms(activity, buildSms(action));
                        device.setUsageMode(action == DialogAction.SET_PROTOCOL ? Device.UsageMode.GPRS : Device.UsageMode.SMS);
                        AppBase.getInstance(activity).saveDevice(device);
                        activity.finish();
                    }
                });
    }

    public String getConfirmMessage(Context context) {
        return context.getString(R.string.device_type_confirm, device.getType());
    }

    /** Which alarm types this model has (AlarmType name -> true). */
    public ContentValues getValues() {
        // The base model turns on all five types. For example, getAsBoolean("DOOR_ALARM") is true.
        ContentValues values = new ContentValues();
        for (AlarmType type : AlarmType.values())
            values.put(type.name(), true);
        return values;
    }

    /** Hides the settings this model lacks: power saving is the M8's. */
    public void configureButtons(Activity activity, ArrayList<View> buttons) {
        // Only views whose id is btnConsumptionMode are hidden; every other button keeps its
        // visibility.
        for (View button : buttons)
            if (button.getId() == R.id.btnConsumptionMode)
                button.setVisibility(View.GONE);
    }

    public void calibrate(Activity activity, Device device) {
        // The status is marked STARTED and saved before the high-sensitivity command goes out.
        device.setCalibrated(Device.CalibrationStatus.STARTED);
        AppBase.getInstance(activity).saveDevice(device);
        sendCommand(activity, CommandType.SENSORSET_HIGH, null, R.string.sensorLevelSent, SendMode.NORMAL, null);
    }

    /** Shows this device's replies to the settings screen while it is open. */
    public void startSmsListener(Activity activity, Object unused1, Object unused2) {
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other devices are ignored. Each match opens a new message dialog
                // titled with the device name.
                if (device.getImei().equals(intent.getStringExtra("device_imei")))
                    showMessage(activity, intent.getStringExtra("sms"), device.getName(), true);
            }
        };
        // Registered on the activity, so it must be unregistered through smsReceiver before the
        // activity is destroyed.
        ContextCompat.registerReceiver(activity, smsReceiver, new IntentFilter(SMS_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void applyToViews(Activity activity, ArrayList<View> views, Device device) {
        for (View view : views)
            FontHelper.setFont(activity, view, FontHelper.FontType.IRANSANS_FANUM);
    }

    /** A reply of this device: what it tells goes to the screens, and its commands are no longer pending. */
    public void handleMessage(Context context, String body, Object extra, Device device) {
        // The pending list is read before clearDeviceCache drops it and sets lastcommandtime to
        // now. In the other order, interpret would always get an empty list.
        String sms = interpret(body, AppBase.getInstance(context).getPendingCommands(device));
        AppBase.getInstance(context).clearDeviceCache(device);
        // The broadcast carries the interpreted text, which in the base class is the raw body.
        broadcast(context, sms, device);
    }

    public void setupHeader(View view) {
        showDeviceImage(view);
    }

    /**
     * The view must be an ImageView; any other view makes this cast throw ClassCastException.
     */
    public void showDeviceImage(View view) {
        ((ImageView) view).setImageResource(R.drawable.motorcycle);
    }

    public void showAlert(Activity activity, String message, Object extra) {
        showMessage(activity, message, device.getName(), true);
    }

    public void requestCreditUpdate(Context context, String refId, int days, Handler handler, Runnable callback) {
        // The handler and callback are passed on to AppManager.updateCredit as they are.
        AppManager.updateCredit(context, refId, days, handler, callback);
    }

    /** Opens the model's user guide on the web. */
    public void downloadPdf(Activity activity) {
        // If no app can open the link, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.download_weblink))));
    }
}
