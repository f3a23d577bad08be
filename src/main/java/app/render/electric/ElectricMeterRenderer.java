/*
 * Draws an electric-meter face. The meter image is decoded and copied into a mutable ARGB bitmap.
 * Text is then painted in two layers: a faint all-eights ghost, and over the same positions the
 * real reading, label and timestamp at full opacity.
 */
package app.render.electric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import lav.watermeter.R;

import app.render.WidgetRenderer;

public class ElectricMeterRenderer extends WidgetRenderer {

    public ElectricMeterRenderer(Context context, int level, Calendar calendar) {
        super(context, level, calendar);
    }

    @Override
    public Bitmap createBitmap() {
        // load with alpha channel
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.electric_meter);
        // Bitmaps decoded from resources are immutable by default, so a mutable ARGB_8888 copy is
        // made for the Canvas, and the decoded original is recycled because only the copy is
        // returned.
        Bitmap mutableBitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        background.recycle();

        // create a new Canvas
        Canvas canvas = new Canvas(mutableBitmap);

        // Create a TextPaint for the meter display: anti-aliased and black, right-aligned.
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(110);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextScaleX(0.97f);
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.electric));

        // background (888888.8)
        paint.setAlpha(20);
        canvas.drawText("888888.8", 490, 182, paint);

        // foreground (reading in thousands, last 8 characters)
        paint.setAlpha(255);
        // The level is divided by 1000 and zero-padded to eight characters with one decimal; for
        // example, 1234567 gives "001234.6". A comma used as the locale's decimal separator is
        // replaced by a dot.
        String meter = String.format(Locale.getDefault(), "%08.1f", level / 1000f).replace(",", ".");
        // A longer string keeps its last eight characters and drops the leading digits, so
        // "1234567.9" becomes "234567.9".
        meter = meter.length() > 8 ? meter.substring(meter.length() - 8) : meter;
        canvas.drawText(meter, 490, 182, paint);

        paint.setTextSize(25);

        // background (label)
        paint.setAlpha(20);
        canvas.drawText("88888     88·8", 470, 105, paint);

        // foreground (label)
        paint.setAlpha(255);
        canvas.drawText("TOTAL     kW·h", 470, 105, paint);

        // background (date and time)
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAlpha(20);
        canvas.drawText("88.88.88 88:88:88", 90, 105, paint);


        // foreground (date and time)
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.getDefault());
        paint.setAlpha(255);
        canvas.drawText(formatter.format(calendar.getTime()), 90, 105, paint);

        return mutableBitmap;
    }

    @Override
    public int getIconResId() {
        return R.drawable.electric_meter;
    }

}
