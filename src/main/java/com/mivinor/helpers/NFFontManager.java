/*
 * Loads a Typeface from a path relative to the app's assets, such as NFConstants.FONTAWESOME.
 */
package com.mivinor.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class NFFontManager {
    public static Typeface getTypeface(Context context, String type) {
        return Typeface.createFromAsset(context.getAssets(), type);
    }
}
