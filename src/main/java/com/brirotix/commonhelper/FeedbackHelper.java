/*
 * Collects a feedback subject and body and hands them to an email app chosen by the user. onCreate
 * binds both inputs and the send button, applies fonts, and installs a click listener. The
 * listener builds an ACTION_SENDTO mailto intent only when both inputs are non-empty; otherwise it
 * shows the fill-all-fields message.
 */
package com.brirotix.commonhelper;

import com.brirotix.motorcycle.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class FeedbackHelper extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Read only inside the send button's listener, so onCreate must assign them before the
     * listener can fire.
     */
    private EditText subjectInput;
    private EditText bodyInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ToolbarHelper.setup(this, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        subjectInput = (EditText) this.findViewById(R.id.subject_input );
		bodyInput = (EditText) this.findViewById(R.id.body_input );
		Button button = (Button) this.findViewById(R.id.send_button);

        FontHelper.applyFont(this, this.findViewById(R.id.feedback_title), FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.applyFont(this, this.findViewById(R.id.subject_input ), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, this.findViewById(R.id.feedback_hint ), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, this.findViewById(R.id.body_input ), FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.applyFont(this, button, FontHelper.FontType.IRANSANS_BOLD);
        
        button.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // equalsIgnoreCase("") is true only for the empty string, so a field holding only
                // spaces still counts as filled.
                if (! subjectInput.getText().toString().equalsIgnoreCase("") &&
                        ! bodyInput.getText().toString().equalsIgnoreCase("") ) {
	                // SENDTO with a mailto: URI limits the chooser to apps that handle email.
	                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
	                emailIntent.setType("text/plain");
	                emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
	                // The mail subject is fixed, so the user's subject is sent inside the body
	                // instead.
	                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Feedback");
	                // Joins the two inputs with two "\n\r" pairs; a subject "Bug" and a body
	                // "Crash" give "Bug\n\r\n\rCrash".
	                emailIntent.putExtra(Intent.EXTRA_TEXT, subjectInput.getText().toString() + "\n\r\n\r" + bodyInput.getText().toString());
	                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.choose_email_client)));
	            }
                else
                	MessageUtils.showMessage(getResources().getString(R.string.fill_all_fields), FeedbackHelper.this);
            }
        });
    }
}
