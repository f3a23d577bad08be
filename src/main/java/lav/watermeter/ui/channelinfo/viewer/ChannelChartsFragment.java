/*
 * Shows one channel's items as a vertical list of cards in chartsContainer: meter bitmaps and bar
 * or line charts that the presenter builds and pushes through the ChartView methods. Cards are
 * found again by view tag, so a repeated add refreshes a card instead of adding another one. Meter
 * cards use an Integer field index as the tag, and chart cards use a comma-joined index string.
 * Editing and chart details open as other fragments in R.id.container, added over this hidden one
 * on the back stack. A share returns through onActivityResult, which deletes the exported image.
 */
package lav.watermeter.ui.channelinfo.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import chart.view.ChartView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;

import lav.watermeter.AppUtils;

import java.io.File;

import lav.watermeter.R;
import lav.watermeter.ui.channelinfo.editor.ChannelInfoEditFragment;
import lav.watermeter.ui.chartdetails.ChartDetailsFragment;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

@SuppressLint("InflateParams")
public class ChannelChartsFragment extends MvpAppCompatFragment implements ChartView
{
    /**
     * Assigned by ChannelChartsFragment$$PresentersBinder; this fragment calls it for exports and
     * chart details and reads its channelId and exportedFile.
     */
    @InjectPresenter
    public ChannelChartsPresenter mPresenter;

    /**
     * Holds the cards; clearData empties it, and card lookups by tag search only inside it.
     */
    @BindView(R.id.chartsContainer)
    public LinearLayout chartsContainer;

    @BindView(R.id.chartsScroll)
    public NestedScrollView chartScroll;

    @BindView(R.id.pbLoadProgress)
    public MaterialProgressBar pbLoadProgress;

    @BindView(R.id.pbLoading)
    public MaterialProgressBar pbLoading;

    @BindView(R.id.tvProgress)
    public TextView tvProgress;

    /**
     * Posts to the UI thread, so callers on any thread can report progress. The first call after
     * showProgress swaps the spinner for the counted bar; with done 3 and total 10 the bar's max
     * becomes 10, its progress 3, and the text reads 3/10.
     */
    @Override
    public void setProgress(int done, int total)
    {
        if (getActivity() == null)
        {
            return;
        }
        getActivity().runOnUiThread(() ->
        {
            if (pbLoadProgress.getVisibility() != View.VISIBLE)
            {
                pbLoadProgress.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
                tvProgress.setVisibility(View.VISIBLE);
            }
            pbLoadProgress.setIndeterminate(false);
            pbLoadProgress.setMax(total);
            pbLoadProgress.setProgress(done);
            tvProgress.setText(String.format("%s/%s", done, total));
        });
    }

    @Override
    public void clearData()
    {
        chartsContainer.removeAllViews();
    }

    /**
     * Hides this fragment and shows the channel editor, found by its class-name tag. A new editor
     * gets the id under "channel_id"; an editor already present is shown with the arguments it was
     * created with. The back-stack entry lets Back or hideEditChannel undo the whole transaction.
     */
    @Override
    public void showEditChannel(int id)
    {
        if (getActivity() == null)
        {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(ChannelInfoEditFragment.class.getSimpleName());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(this);
        if (fragment == null)
        {
            fragment = new ChannelInfoEditFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("channel_id", id);
            fragment.setArguments(arguments);
            fragmentTransaction.add(R.id.container, fragment, ChannelInfoEditFragment.class.getSimpleName());
        } else
            fragmentTransaction.show(fragment);

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void hideEditChannel()
    {
        if (getActivity() == null)
        {
            return;
        }
        // Pops only the top back-stack entry, and only while an editor fragment exists; the
        // immediate pop is applied before this method returns.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(ChannelInfoEditFragment.class.getSimpleName()) != null)
            fragmentManager.popBackStackImmediate();
    }

    @Override
    public void showProgress()
    {
        // INVISIBLE keeps layout space for the bar and counter until setProgress shows them. This
        // method touches views directly, so it must run on the UI thread; showLoading posts it
        // there.
        pbLoadProgress.setVisibility(View.INVISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides all three progress views when a chart load completes, posting to the UI thread like
     * setProgress.
     */
    @Override
    public void hideProgress()
    {
        if (getActivity() == null)
        {
            return;
        }
        getActivity().runOnUiThread(() ->
        {
            pbLoadProgress.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
        });
    }

    /**
     * Creates a card tagged with the boxed field index on the first call and afterwards only
     * updates the title and bitmap. findViewWithTag compares tags with equals, so the Integer tag
     * matches again and never matches a chart card's string tag.
     */
    @Override
    public void addMeter(final int fieldIndex, final String fieldName, Bitmap bitmapChart)
	{
        View item = chartsContainer.findViewWithTag(fieldIndex);
        if (item == null)
        {
            item = LayoutInflater.from(getActivity()).inflate(R.layout.feed_item, chartsContainer, false);
            item.setTag(fieldIndex);
            item.findViewById(R.id.flChartContainer).setVisibility(View.GONE);
            item.findViewById(R.id.imbShowDetails).setVisibility(View.GONE);
            item.findViewById(R.id.imbShare).setOnClickListener(v ->
            {
                // The share button sits two levels below the card root, so two getParent calls
                // reach the card. The button is hidden while exportChart captures the card and is
                // restored afterwards, because the capture and the share request both run inside
                // this click.
                View feedItem = (View) v.getParent().getParent();
                feedItem.findViewById(R.id.imbShare).setVisibility(View.GONE);
                mPresenter.exportChart(feedItem);
                feedItem.findViewById(R.id.imbShare).setVisibility(View.VISIBLE);
            });
            chartsContainer.addView(item);

        }
        ((TextView) item.findViewById(R.id.tvTitle)).setText(fieldName);
        ((ImageView) item.findViewById(R.id.meter)).setImageBitmap(bitmapChart);
	}

	/**
	 * Both combined and single bar charts come here. The index array becomes the card tag, so a
	 * chart of {1, 3} gets a different card from a chart of {1}.
	 */
	@Override
	public void addBarChart(int[] fieldIndexes, String fieldName, BarChart barChart)
	{
        addChart(barChart, fieldName, fieldIndexes);
	}

	@Override
	public void addLinearChart(int fieldIndex, String fieldName, LineChart lineChart)
	{
        addChart(lineChart, fieldName, fieldIndex);
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so the root's own layout params are not applied; the
		// class-level lint suppression covers this. ButterKnife.bind then fills the @BindView
		// fields.
		View view = inflater.inflate(R.layout.frag_channel_charts, null);
        ButterKnife.bind(this, view);
		return view;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
		inflater.inflate(R.menu.channel_charts_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item is reported as handled, since true is returned after the switch. Editing goes
        // through the presenter's view state with the presenter's channel id.
        switch (item.getItemId())
        {
            case R.id.edit_channel:
                mPresenter.getViewState().showEditChannel(mPresenter.channelId);
        }
        return true;
    }

    /**
     * Finds or creates the card for a set of field indexes and puts the chart into its frame. The
     * tag joins each index with a trailing comma, so {1, 3} gives "1,3," and {2} gives "2,". An
     * empty array returns early, because no tag could be built from it.
     */
    public final void addChart(BarLineChartBase chart, CharSequence label, int... fieldIndexes)
    {
        if (fieldIndexes.length == 0)
        {
            return;
        }
        StringBuilder tagBuilder = new StringBuilder("");
        for (int tag : fieldIndexes)
        {
            tagBuilder.append(tag);
            tagBuilder.append(",");
        }
        String tag = tagBuilder.toString();
        ViewGroup feedItem = chartsContainer.findViewWithTag(tag);
        if (feedItem == null)
        {
            feedItem = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.feed_item, chartsContainer, false);
            feedItem.setTag(tag);
            ViewGroup.LayoutParams params = feedItem.getLayoutParams();;
            Context context = getActivity();
            
            //Calculate ActionBar height
            int actionBarHeight = 0;
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
            
            //Calculate status bar height
            int statusBarHeight = 0;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            actionBarHeight += statusBarHeight;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int adaptableHeight = Math.min(screenHeight, screenWidth);
            int suggestedHeight = screenHeight - actionBarHeight;
            if (adaptableHeight > suggestedHeight)
                adaptableHeight = suggestedHeight;
            // A new card's height is set once: the screen's shorter side, capped at the height
            // below the action and status bars, minus two vertical card margins and two horizontal
            // activity margins. For example, 1080x1920 with a 168 px action bar and a 63 px status
            // bar gives min 1080 against 1689, so 1080. In landscape 1920x1080, the 1080 exceeds
            // 1080-231=849, so 849 is used.
            params.height = adaptableHeight - 2*getResources().getDimensionPixelOffset(R.dimen.feed_item_margin_top_bottom) - 2*getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
            feedItem.findViewById(R.id.meter).setVisibility(View.GONE);
            chartsContainer.addView(feedItem);
        }
        // A view can have only one parent, so a chart still attached elsewhere is detached first
        // by clearing that whole parent.
        if (chart.getParent() != null)
            ((ViewGroup)chart.getParent()).removeAllViews();
        ViewGroup chartContainer = (ViewGroup) feedItem.findViewById(R.id.flChartContainer);
        chartContainer.removeAllViews();
        chartContainer.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) feedItem.findViewById(R.id.tvTitle)).setText(label);

        View showDetails = feedItem.findViewById(R.id.imbShowDetails);
        // The indexes travel on the button's tag, and the listener reads them back at click time.
        // Listeners are set again on every call, for reused cards too.
        showDetails.setTag(fieldIndexes);
        showDetails.setOnClickListener(v -> mPresenter.showChartDetails((int[]) v.getTag()));
        feedItem.findViewById(R.id.imbShare).setOnClickListener(v ->
        {
            View feedItem1 = (View) v.getParent().getParent();
            feedItem1.findViewById(R.id.imbShowDetails).setVisibility(View.GONE);
            feedItem1.findViewById(R.id.imbShare).setVisibility(View.GONE);
            mPresenter.exportChart(feedItem1);
            feedItem1.findViewById(R.id.imbShowDetails).setVisibility(View.VISIBLE);
            feedItem1.findViewById(R.id.imbShare).setVisibility(View.VISIBLE);
        });
    }

    /**
     * Works like showEditChannel, passing the field indexes and channel id to a new details
     * fragment; a details fragment already present is shown with its old arguments.
     */
    @Override
    public void showChartDetails(int channelId, int[] fieldIndexes)
    {
        if (getActivity() == null)
        {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(ChartDetailsFragment.class.getSimpleName());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(this);
        if (fragment == null)
        {
            fragment = new ChartDetailsFragment();
            Bundle arguments = new Bundle();
            arguments.putIntArray("arg_field_indexes", fieldIndexes);
            arguments.putInt("arg_channel_id", channelId);
            fragment.setArguments(arguments);
            fragmentTransaction.add(R.id.container, fragment, ChartDetailsFragment.class.getSimpleName());
        } else
            fragmentTransaction.show(fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private static final int REQ_CODE_SHARE_IMG = 2;

    @Override
    public void shareImage(File pictureFile)
    {
        // Started for a result so that returning from the share triggers deletion of the exported
        // file.
        startActivityForResult(AppUtils.createShareIntent(getActivity(), pictureFile), REQ_CODE_SHARE_IMG);
    }

    @Override
    public void hideLoading()
    {
        if (getActivity() == null)
        return;
        getActivity().runOnUiThread(()->{
            pbLoadProgress.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
        });
    }

    @Override
    public void showLoading()
    {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(this::showProgress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result code for the share, cancelled included, leads to the deletion; other request
        // codes go to the base class.
        switch (requestCode)
        {
            case REQ_CODE_SHARE_IMG:
            {
                // Clears the presenter's reference once AppUtils.deleteFile has been given the file, so the
                // next export starts without it.
                AppUtils.deleteFile(mPresenter.exportedFile);
                mPresenter.exportedFile = null;
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
