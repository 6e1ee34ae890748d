/*
 * Loads a typeface from an asset path, building a new Typeface on every call.
 */
package com.company.sonali.govtpatnarapp.utility;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    public static Typeface getFontTypefaceMaterialDesignIcons(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
