package com.brirotix.motorcycle.helper;

import android.content.Context;

/** Positive, neutral and negative button of an options dialog. */
public interface ThreeButtonDialogCallback {
    void onFirstButton(Context context);

    void onSecondButton(Context context);

    void onThirdButton(Context context);
}
