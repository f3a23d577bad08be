/*
 * WaterRenderer variant using the hot_water drawable as both icon and background for the inherited
 * digit drawing.
 */
package app.render.water;

import android.content.Context;

import java.util.Calendar;

import lav.watermeter.R;

public class HotWaterRenderer extends WaterRenderer {
    public HotWaterRenderer(Context context, int level, Calendar calendar) {
        super(context, level, calendar);
    }

    @Override
    public int getIconResId() {
        return R.drawable.hot_water;
    }

}
