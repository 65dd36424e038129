package com.brirotix.commonhelper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brirotix.motorcycle.R;

/**
 * Sets the typeface of a text view of the old Java screens. The IRANSans types use the app's
 * IRANSans font; MATERIAL (icon glyphs) keeps the system font.
 */
public class FontHelper {

    public enum FontType {IRANSANS, IRANSANS_BOLD, IRANSANS_FANUM, MATERIAL}

    public static void setFont(Context context, View view, FontType fontType) {
        if (!(view instanceof TextView))
            return;
        Typeface typeface = Typeface.DEFAULT;
        if (fontType != FontType.MATERIAL) {
            Typeface iranSans = ResourcesCompat.getFont(context, R.font.iransansx_regular);
            typeface = fontType == FontType.IRANSANS_BOLD ? Typeface.create(iranSans, Typeface.BOLD) : iranSans;
        }
        ((TextView) view).setTypeface(typeface);
    }

    public static void applyFont(Context context, View view, FontType fontType) {
        setFont(context, view, fontType);
    }

    public static void apply(Context context, View view, FontType fontType) {
        setFont(context, view, fontType);
    }
}
