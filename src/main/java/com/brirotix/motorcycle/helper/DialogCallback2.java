package com.brirotix.motorcycle.helper;

import android.content.Context;

/**
 * A three-button dialog's answer. The positive button calls onAccept, onPositiveClick, onConfirm
 * and onPositive; the negative one onCancel, onNegativeClick and onNegative; the neutral one
 * onNeutral and onNeutralClick. Cancelling the dialog calls onCancel, and onDismiss follows
 * whenever it closes. Each screen overrides the set it uses.
 */
public interface DialogCallback2 {
    default void onAccept(Context context) {}
    default void onPositiveClick(Context context) {}
    default void onConfirm(Context context) {}
    default void onPositive(Context context) {}
    default void onCancel(Context context) {}
    default void onNegativeClick(Context context) {}
    default void onNegative(Context context) {}
    default void onNeutral(Context context) {}
    default void onNeutralClick(Context context) {}
    default void onDismiss(Context context) {}
}
