/*
 * WaterRenderer variant whose icon and background is the cold_water drawable; the digit drawing is
 * inherited unchanged.
 */
package app.render.water;

import android.content.Context;

import java.util.Calendar;

import lav.watermeter.R;

public class ColdWaterRenderer extends WaterRenderer {

    public ColdWaterRenderer(Context context, int level, Calendar calendar) {
        super(context, level, calendar);
    }

    @Override
    public int getIconResId() {
        return R.drawable.cold_water;
    }

}
