package com.brirotix.commonhelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirotix.motorcycle.R;

/** Gives a screen's toolbar (id toolbar) a back arrow that calls the listener. */
public class ToolbarHelper {

    public interface BackListener {
        void onBack();
    }

    public static void setup(AppCompatActivity activity, BackListener listener) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null)
            return;
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> listener.onBack());
    }
}
