/*
 * Lets the user choose between the googleMap and osm map types, stored as an int under the MapType
 * preference. onCreate binds the views, then restoreSelection checks the radio that matches the
 * saved value. Save asks for confirmation only when the checked radio differs from that saved
 * value; on confirm it writes the new value and opens Welcome.
 */
package com.brirotix.motorcycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.brirotix.motorcycle.helper.DialogCallback;
import com.brirotix.motorcycle.helper.DialogHelper;
import com.brirotix.motorcycle.helper.PrefKey;

import java.util.HashMap;
import java.util.Map;

import utils.PrefsHelper;

public class MapSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each constant's int is the value persisted in preferences; none (0) means no choice has been
     * stored.
     */
    public static enum MapType {

        none(0),
        googleMap(1),
        osm(2);

        private final int value;
        private MapType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        // Lookup from stored value to map type.

        private static Map valueLookup = new HashMap<>();

        static {
            for (MapType type : MapType.values()) {
                valueLookup.put(type.getValue(), type);
            }
        }
    }

    Button  saveButton;
    Button cancelButton;

    RadioButton googleMapRadio;
    RadioButton osmRadio;

    /**
     * The value loaded at startup, which Save compares against to detect a change.
     */
    int selectedMapType;

    private void bindViews(){
        cancelButton = (Button) findViewById(R.id.btnCancel);
        saveButton = (Button) findViewById(R.id.btnSave);
        googleMapRadio = (RadioButton) findViewById(R.id.rdBtnGoogleMap);
        osmRadio = (RadioButton) findViewById(R.id.rdBtnOsm);

        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * A stored none or any unknown value checks neither radio.
     */
    private void restoreSelection(){
        selectedMapType = PrefsHelper.getInt(this,PrefKey.MapType.name(),0);
        if(selectedMapType == MapType.googleMap.getValue()){
            googleMapRadio.setChecked(true);
            return;
        }
        else if(selectedMapType == MapType.osm.getValue()){
            osmRadio.setChecked(true);
            return;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSave:

                // ask for confirmation only if the selection changed, otherwise leave silently
                if((selectedMapType == MapType.googleMap.getValue() && osmRadio.isChecked()) ||
                        (selectedMapType == MapType.osm.getValue() && googleMapRadio.isChecked()) ||
                        (selectedMapType == MapType.none.getValue() && (googleMapRadio.isChecked() || osmRadio.isChecked()))) {

                    // Cancelling keeps the activity open with the current selection.
                    DialogHelper.showConfirmDialog(this, getResources().getString(R.string.change_confirm), getResources().getString(R.string.login_note), "بله", "خیر", null, true, new DialogCallback() {
                        @Override
                        public void onCancel(Context context) {

                        }

                        @Override
                        public void onConfirm(Context context) {
                            // Only the checked radio's value is written; then Welcome is started
                            // and this activity finished.
                            if(googleMapRadio.isChecked())
                                PrefsHelper.setInt(MapSettingActivity.this, PrefKey.MapType.name(), MapType.googleMap.getValue());
                            else if(osmRadio.isChecked())
                                PrefsHelper.setInt(MapSettingActivity.this,PrefKey.MapType.name(), MapType.osm.getValue());

                            Intent intent = new Intent(MapSettingActivity.this, Welcome.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                }
                else{
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_setting);
        bindViews();
        restoreSelection();
    }
}
