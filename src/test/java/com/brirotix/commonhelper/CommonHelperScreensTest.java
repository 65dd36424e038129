/*
 * Drives the commonhelper activities under Robolectric, starting each one with setup() and
 * checking what it loads, what it starts or what it returns as its result. The date-time picker
 * cases go through two dialog fragments in a fixed order, date first and then time, each found by
 * its tag. The main looper is idled around each OK press so that the dialog is shown and its
 * callbacks run. findPicker walks the time dialog's view tree to reach the RadialPickerLayout,
 * whose NumberPicker children the test sets directly.
 */
package com.brirotix.commonhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ListView;
import android.webkit.WebView;

import com.brirotix.motorcycle.R;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The commonhelper screens as Android starts them: web view, feedback form, folder picker, date-time picker. */
@RunWith(RobolectricTestRunner.class)
public class CommonHelperScreensTest {

    @Test
    public void webViewLoadsTheGivenUrl() {
        Intent intent = new Intent().putExtra("url", "https://www.vendor.example/");
        WebviewHelper activity = Robolectric.buildActivity(WebviewHelper.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // The url extra must be what the WebView loaded, as recorded in its shadow's last loaded
        // URL.
        assertEquals("https://www.vendor.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void feedbackNeedsBothFieldsThenOpensAMailChooser() {
        FeedbackHelper activity = Robolectric.buildActivity(FeedbackHelper.class).setup().get();
        ((EditText) activity.findViewById(R.id.subject_input)).setText("Map");
        activity.findViewById(R.id.send_button).performClick();
        // Only the subject is filled in, so this click must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.body_input)).setText("It is slow");
        activity.findViewById(R.id.send_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is the chooser, and the mail intent sits inside it under
        // EXTRA_INTENT. Its text is expected to begin with the subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Map"));
    }

    @Test
    public void folderPickerReturnsTheOpenedFolder() {
        FolderHelper activity = Robolectric.buildActivity(FolderHelper.class).setup().get();
        ListView list = activity.findViewById(R.id.folder_list);
        // Item 0 of the list is taken as a folder name. Clicking it opens that folder, and
        // SelectFolder(null) then returns the path, expected to be a slash followed by that name.
        String root = list.getAdapter().getItem(0).toString();
        list.performItemClick(null, 0, 0);
        activity.SelectFolder(null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/" + root, shadowOf(activity).getResultIntent().getStringExtra("SelectedPath"));
    }

    private static void pressOk(Activity activity, String tag) {
        // Idling first runs the fragment transaction that shows the dialog, so findFragmentByTag
        // can find it. Idling after the click runs whatever the OK press posted.
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dateTimePickerReturnsThePickedRange() {
        PDateTimePicker activity = Robolectric.buildActivity(PDateTimePicker.class).setup().get();
        // Picking the end opens the date dialog and then the time dialog. Accepting both defaults
        // is expected to give a pTo text containing a dash and a To text ending in 59.
        activity.findViewById(R.id.toButton).performClick();
        pressOk(activity, "Datepickerdialog");
        pressOk(activity, "timepickerdialog");
        activity.findViewById(R.id.okButton).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getStringExtra("pTo").contains("-"));
        assertTrue(result.getStringExtra("To").endsWith("59"));
    }

    @Test
    public void dateTimePickerRefusesAnEndBeforeTheStart() {
        PDateTimePicker activity = Robolectric.buildActivity(PDateTimePicker.class).setup().get();
        activity.findViewById(R.id.fromButton).performClick();
        pressOk(activity, "Datepickerdialog");
        // the start becomes today 23:59, after the end (now)
        DialogFragment time = (DialogFragment) activity.getFragmentManager().findFragmentByTag("timepickerdialog");
        // The time dialog's view tree is searched because its hour and minute pickers are not
        // reached by id here.
        RadialPickerLayout picker = findPicker(time.getDialog().getWindow().getDecorView());
        ((NumberPicker) picker.getChildAt(0)).setValue(23);
        ((NumberPicker) picker.getChildAt(1)).setValue(59);
        pressOk(activity, "timepickerdialog");
        activity.findViewById(R.id.okButton).performClick();
        // A null result intent means the activity never called setResult for this range.
        assertNull(shadowOf(activity).getResultIntent());
    }

    /**
     * Depth-first search that returns the first RadialPickerLayout it finds, or null when the tree
     * has none.
     */
    private static RadialPickerLayout findPicker(View v) {
        if (v instanceof RadialPickerLayout)
            return (RadialPickerLayout) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RadialPickerLayout p = findPicker(((ViewGroup) v).getChildAt(i));
                if (p != null)
                    return p;
            }
        return null;
    }
}
