package date.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.charts.BarChartBuilder;
import app.charts.ChartDataHolder;
import app.charts.LineChartBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс адаптера, который служит для отображения списка с графиками за выбранную дату.
 */
public class ChartListAdapter extends PagerAdapter {

    /**
     * The item count is taken from charts only; titles does not affect it.
     */
    public final List<ChartDataHolder> charts = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    /** Количество графиков в списке. */
    @Override
    public int getCount() {
        return charts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The page is the chart built from the holder, a line or a bar chart builder. It is tagged with
     * its position, since the pager's child order follows creation order.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ChartDataHolder holder = charts.get(position);
        View view = holder instanceof LineChartBuilder
                ? ((LineChartBuilder) holder).createChart(container.getContext())
                : ((BarChartBuilder) holder).createChart(container.getContext());
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** Pages are rebuilt after every change of the list. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
