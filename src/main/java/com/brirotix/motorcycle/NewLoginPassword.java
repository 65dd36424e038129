/*
 * Sets a new login password: the two inputs are compared by hash, a mismatch or empty entry shows
 * an error toast, and otherwise the hash is stored under the password preference key before the
 * task stack is cleared and Welcome is opened. Cancel just finishes the activity.
 */
package com.brirotix.motorcycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.motorcycle.helper.PrefKey;
import utils.HashUtils;
import utils.PrefsHelper;
import ui.ToastHelper;

public class NewLoginPassword extends AppCompatActivity {

	EditText passwordInput; 
	EditText confirmInput;
	
	
	/**
	 * Passed to and reassigned from every ToastHelper call, so each call receives the previously
	 * shown toast.
	 */
	Toast toast;
	
	
	public void OnClickBtnCancel(View view) {
        finish();
    }
	public void OnClickBtnConfirm(View view) {
       // Mismatch is checked before emptiness: two empty fields hash equally, pass this check and
       // are then rejected by the length test below.
       if(!HashUtils.hash(passwordInput.getText().toString()).equals(HashUtils.hash(confirmInput.getText().toString())))
       {
    	   toast = ToastHelper.showToast(NewLoginPassword.this, toast, getResources().getString(R.string.error_password_new_confirm), true, false);
           return;
       }
       
       if(passwordInput.getText().length()>0)
       {
    	   // Only the hash is stored, never the typed text.
    	   PrefsHelper.putString(this, PrefKey.password.name(), HashUtils.hash(passwordInput.getText().toString()));		
    		
    	    toast = ToastHelper.showToast(NewLoginPassword.this, toast, getResources().getString(R.string.success), true, false);
    	    // finishAffinity closes this activity and those below it in the same task before
    	    // Welcome starts.
    	    finishAffinity();
    	    Intent intent = new Intent(NewLoginPassword.this, Welcome.class);
            startActivity(intent);
            finish();
    	    
    	    
    	    return;
       }
       else
       {
    	   toast = ToastHelper.showToast(NewLoginPassword.this, toast, getResources().getString(R.string.error_passwordEmpty), true, false);
           return;
       }
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super. onCreate(savedInstanceState);
        setContentView(R.layout. new_login_password);
        
        passwordInput = findViewById(R.id.etxNewPass);
        confirmInput = findViewById(R.id.etxConfirmNewPass);
    }
}
