package com.brirotix.motorcycle.helper;

import android.content.Context;

/**
 * A two-button dialog's answer. The screens name the two buttons in several ways; the positive
 * button calls onConfirm, onPositive, onFirstButton and onAccept, the negative one onCancel,
 * onNegative and onSecondButton. Each screen overrides the pair it uses.
 */
public interface DialogCallback {
    default void onConfirm(Context context) {}
    default void onPositive(Context context) {}
    default void onFirstButton(Context context) {}
    default void onAccept(Context context) {}
    default void onCancel(Context context) {}
    default void onNegative(Context context) {}
    default void onSecondButton(Context context) {}
}
