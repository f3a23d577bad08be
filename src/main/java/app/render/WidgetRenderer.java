package app.render;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Calendar;

/**
 * Base for meter widgets: subclasses draw level and calendar onto their image and name the
 * drawable they use.
 */
public abstract class WidgetRenderer {

    public Context context;
    public Calendar calendar;
    /**
     * Integer reading; each subclass decides how it is scaled and split into digits.
     */
    public int level = 0;   // meter reading

    public WidgetRenderer(Context context, int level, Calendar calendar) {
        this.level = level;
        this.context = context;
        this.calendar = calendar;
    }

    /**
     * Render widget view.
     *
     * @return Bitmap (ARGB)
     */
    public abstract Bitmap createBitmap();

    /**
     * Get drawable resource id of the meter image
     *
     * @return drawable resource id
     */
    public abstract int getIconResId();

}
