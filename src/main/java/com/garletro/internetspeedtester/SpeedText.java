/*
 * Supplies the speed_font.otf asset font in two ways. A TextView subclass applies it in every
 * constructor, so it also works when inflated from XML, and a static helper lets other screens
 * style plain TextViews. Each use loads a new Typeface from assets.
 */
package com.garletro.internetspeedtester;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class SpeedText extends TextView {
    public SpeedText(Context context) {
        super(context);
        createFont();
    }

    public SpeedText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createFont();
    }

    public SpeedText(Context context, AttributeSet attrs) {
        super(context, attrs);
        createFont();
    }

    private void createFont() {
        Typeface myfont = Typeface.createFromAsset(getContext().getAssets(), "speed_font.otf");
        setTypeface(myfont);
    }

    public static Typeface getSpeedTypeface(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "speed_font.otf");
    }
}
