/*
 * Draws a water-meter face on the drawable chosen by getIconResId. The integer reading is split
 * into decimal digits, each painted at a fixed odometer position, and a digit mask bitmap is laid
 * over them. The hour and minute go on a small grey line near the bottom.
 */
package app.render.water;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import lav.watermeter.R;

import app.render.WidgetRenderer;

public abstract class WaterRenderer extends WidgetRenderer {

    public WaterRenderer(Context context, int level, Calendar calendar) {
        super(context, level, calendar);
    }

    @Override
    public Bitmap createBitmap() {
        // load with alpha channel
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), getIconResId());
        Bitmap mutableBitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        background.recycle();

        // create a new Canvas
        Canvas canvas = new Canvas(mutableBitmap);

        // Create a TextPaint for the higher digits: anti-aliased and black.
        TextPaint paintBlack = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paintBlack.setColor(Color.BLACK);
        paintBlack.setTextSize(33);

        // create a text paint for the three lowest digits
        TextPaint paintRed = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paintRed.setColor(Color.RED);
        paintRed.setTextSize(33);
        paintRed.setFakeBoldText(true);

        // draw last digit with the next one below it, then the two digits before it in red
        int reading = level;
        // The lowest digit is drawn with its successor just below it, like a rolling wheel. For
        // level 12345678 this shows 8 over 9, and a 9 wraps to show 0 below.
        canvas.drawText(String.valueOf(reading % 10), 347, 161, paintRed);
        canvas.drawText(String.valueOf((reading + 1) % 10), 347, 192, paintRed);
        reading /= 10;

        // Continuing the example, reading is now 1234567, so 7 and 6 are drawn in red, then 5 and
        // 4, then 3, 2 and 1 in black. Eight digits show and any higher ones are dropped.
        canvas.drawText(String.valueOf(reading % 10), 314, 169, paintRed);
        canvas.drawText(String.valueOf((reading / 10) % 10), 282, 169, paintRed);
        reading /= 100;

        canvas.drawText(String.valueOf(reading % 10), 250, 169, paintBlack);
        canvas.drawText(String.valueOf((reading / 10) % 10), 217, 169, paintBlack);
        reading /= 100;

        canvas.drawText(String.valueOf(reading % 10), 186, 169, paintBlack);
        canvas.drawText(String.valueOf((reading / 10) % 10), 153, 169, paintBlack);
        canvas.drawText(String.valueOf((reading / 100) % 10), 119, 169, paintBlack);
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.digit_mask);
        // The mask is drawn after the digits so it lies over them.
        canvas.drawBitmap(mask, 80, 89, null);

        // formatting
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm", Locale.getDefault());
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(153, 145, 157));
        paint.setTextSize(16);
        paint.setFakeBoldText(true);
        canvas.drawText(sdf.format(calendar.getTime()), 90, 326, paint);
        return mutableBitmap;
    }

}
