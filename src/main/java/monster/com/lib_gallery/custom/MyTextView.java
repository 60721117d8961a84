/*
 * A TextView whose four constructors all call applyCustomFont after the superclass constructor, so
 * every instance shows a thin display font loaded from the app's assets, whether it is built in
 * code or inflated from XML.
 */
package monster.com.lib_gallery.custom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
        applyCustomFont();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRef) {
        super(context, attrs, defStyleAttr, defStyleRef);
        applyCustomFont();
    }

    /**
     * Typeface.createFromAsset builds a new Typeface for each instance. Passing BOLD makes
     * setTypeface fake a bold weight when the font has no bold face.
     */
    private void applyCustomFont() {
        Typeface font = Typeface.createFromAsset(getResources().getAssets(), "font/SF-UI-Display-Thin.otf");
        setTypeface(font, Typeface.BOLD);
    }
}
