package date.view;

import app.charts.ChartDataHolder;

import b.x.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс адаптера, который служит для отображения списка с графиками за выбранную дату.
 */
public class ChartListAdapter extends a {

    /**
     * The item count is taken from charts only; titles does not affect it.
     */
    public final List<ChartDataHolder> charts = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    /** Количество графиков в списке. */
    @Override
    public int a() {
        return charts.size();
    }
}
