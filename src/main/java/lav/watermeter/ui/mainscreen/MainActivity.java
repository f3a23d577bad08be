/*
 * Hosts a navigation drawer and a fragment container that shows one channel page or the channel
 * editor at a time. DrawerPresenter drives it through ChannelListView: addChannelItem fills the
 * drawer submenu and records each item's channel id in menuItemChannelIds, and loadChannelFinished
 * picks the first page. selectChannel, deleteChannelItem and addChannelClick swap fragments tagged
 * by channel id or by the editor's class name. Drawer clicks go back through the presenter's view
 * state rather than calling these methods directly. As a ProgressView it shows a non-cancelable
 * dialog while MainActivityPresenter inserts new time periods.
 */
package lav.watermeter.ui.mainscreen;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.channel.view.ChannelListView;
import app.channel.view.ProgressView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lav.watermeter.R;
import lav.watermeter.ui.channelinfo.editor.ChannelInfoEditFragment;
import lav.watermeter.ui.channelinfo.viewer.ChannelChartsFragment;

import moxy.MvpAppCompatActivity;
import moxy.presenter.InjectPresenter;

public class MainActivity
        extends MvpAppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ChannelListView, ProgressView
{

    public static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.nav_view)
    public NavigationView mNavigationView;
    @BindView(R.id.drawer_layout)
    public DrawerLayout   mDrawer;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tvNotHaveChannel)
    public View    tvNotHaveChannel;

    @InjectPresenter
    public DrawerPresenter mDrawerPresenter;

    public ActionBarDrawerToggle drawerToggle;
    /**
     * Only record of which drawer items are channels. ArrayMap orders entries by key hash, not
     * insertion, so index 0 used after a delete or as the fallback is not necessarily the first
     * channel added.
     */
    public final ArrayMap<MenuItem, Integer> menuItemChannelIds = new ArrayMap<>();
    /**
     * Holds the dialog from the latest showProgress; hideProgress dismisses only that one.
     */
    public ProgressDialog progressDialog;

    @Override
    public void hideAddChannel() {
        String tag = ChannelInfoEditFragment.class.getSimpleName();
        // The editor is found by its class-name tag; popping the back stack undoes the
        // addChannelClick transaction, removing or hiding the editor and showing again the page it
        // hid.
        if (getSupportFragmentManager().findFragmentByTag(tag) != null)
            getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void addChannelClick() {
        Log.d(TAG, "addChannelClick");

        String tag = ChannelInfoEditFragment.class.getSimpleName();
        Fragment page = getSupportFragmentManager().findFragmentByTag(tag);

        Fragment visibleFragment = getVisibleFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The current page is hidden rather than removed, so backing out of the editor restores
        // it.
        if (visibleFragment != null)
            transaction.hide(visibleFragment);

        // The editor is created once, with channel_id -1; later clicks show the same hidden
        // instance again.
        if (page == null)
        {
            page = new ChannelInfoEditFragment();
            Bundle args = new Bundle();
            args.putInt("channel_id", -1);
            page.setArguments(args);

            transaction.add(R.id.container, page, tag);
        } else
            transaction.show(page);

        // The transaction goes on the back stack so that Back or hideAddChannel reverts both the
        // hide and the add or show.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void selectChannel(int channelId) {
        Log.d(TAG, "selectChannel " + String.valueOf(channelId));

        tvNotHaveChannel.setVisibility(View.GONE);

        // Pages are tagged with the decimal channel id, e.g. "7"; deleteChannelItem looks them up
        // by the same tag.
        String tag = String.valueOf(channelId);

        Fragment page = getSupportFragmentManager().findFragmentByTag(tag);

        Fragment visibleFragment = getVisibleFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Only one page stays visible: any other page visible now is hidden before the chosen page
        // is added or shown.
        if (visibleFragment != null && visibleFragment != page)
            transaction.hide(visibleFragment);

        if (page == null)
        {
            page = new ChannelChartsFragment();
            Bundle args = new Bundle();
            args.putInt("arg_channel_id", channelId);
            page.setArguments(args);

            transaction.add(R.id.container, page, tag);
        }

        // A page just added is not hidden; show matters only for a page hidden earlier by another
        // selection or by the editor.
        if (page.isHidden())
            transaction.show(page);

        // No back-stack entry, so Back does not step through previously selected channels.
        transaction.commit();
    }

    @Override
    public void deleteChannelItem(int channelId) {
        Log.d(TAG, "deleteChannelItem");

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(channelId));

        if (fragment != null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            // State loss is allowed, so the commit does not throw if a delete arrives after the
            // activity has saved its state.
            transaction.commitAllowingStateLoss();
        }

        // Scans values to find the item for the id; the loop breaks right after removing it,
        // because the map has just changed under the iteration.
        for (Map.Entry<MenuItem, Integer> entry : menuItemChannelIds.entrySet()) {
            if (entry.getValue() == channelId)
            {
                final MenuItem key = entry.getKey();
                key.setVisible(false);
                menuItemChannelIds.remove(key);

                // With no channels left the empty hint is shown. Otherwise the item at index 0 is
                // checked and its channel is selected by calling selectChannel on this activity
                // directly.
                if (menuItemChannelIds.size() == 0)
                {
                    tvNotHaveChannel.setVisibility(View.VISIBLE);
                } else
                {
                    mNavigationView.setCheckedItem(menuItemChannelIds.keyAt(0));
                    selectChannel(menuItemChannelIds.valueAt(0));
                }

                break;
            }
        }
    }

    @Override
    public void addChannelItem(String label, int channelId) {
        Log.d(TAG, "addChannelItem");

        Menu menu = mNavigationView.getMenu();
        Menu channelsMenu = menu.findItem(R.id.nav_channels).getSubMenu();

        // The menu item id is the channel id itself, in the channel group at order 0, so checking
        // by item id works for channel entries.
        MenuItem item = channelsMenu.add(R.id.nav_group_channels, channelId, 0, label);
        item.setIcon(R.drawable.ic_menu_channel);
        item.setCheckable(true);

        menuItemChannelIds.put(item, channelId);
    }

    @Override
    public void showProgress() {
        progressDialog = ProgressDialog.show(this, getString(R.string.update_database_title),
                getString(R.string.update_database_message), true, false);
    }

    @Override
    public void loadChannelFinished(int channelId) {
        Log.d(TAG, "loadChannelFinished");

        if (menuItemChannelIds.size() > 0)
        {
            // Defaults to the submenu's first item, and a channel matching channelId overrides it.
            // Example: with items for ids 3 and 7, channelId 7 selects 7, while -1 matches nothing
            // and leaves the first item.
            MenuItem selectedItem = mNavigationView.getMenu().findItem(R.id.nav_channels).getSubMenu().getItem(0);

            for (int i = 0; i < menuItemChannelIds.size(); i++) {
                if (menuItemChannelIds.valueAt(i) == channelId) {
                    selectedItem = menuItemChannelIds.keyAt(i);
                    break;
                }
            }

            // Goes through the presenter's view state, which records and forwards the command,
            // instead of calling selectChannel on this instance.
            mDrawerPresenter.getViewState().selectChannel(menuItemChannelIds.get(selectedItem));
            mNavigationView.setCheckedItem(selectedItem.getItemId());

            tvNotHaveChannel.setVisibility(View.GONE);
        } else
        {
            tvNotHaveChannel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openGithub()
    {
        Log.d(TAG, "openGithub");

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.github_url)));
        startActivity(browserIntent);
    }

    /**
     * Returns the first fragment the manager reports as visible, whether the editor or a channel
     * page, or null when none is visible.
     */
    public final Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments)
            if (fragment.isVisible())
                return fragment;

        return null;
    }

    public void setNavigationDrawerEnabled(boolean enabled) {
        // Locked closed when disabled, so a swipe cannot open the drawer while the indicator is
        // off; syncState then redraws the toolbar icon to match.
        int lockMode = enabled
                ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        mDrawer.setDrawerLockMode(lockMode);

        // switch the toggle's drawer indicator on or off
        drawerToggle.setDrawerIndicatorEnabled(enabled);

        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only then falls through to popping fragments or
        // finishing.
        if (mDrawer.isDrawerOpen(Gravity.START))
            mDrawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        //Install our own tool-bar
        setSupportActionBar(toolbar);

        // The two string resources serve as the toggle's open and close descriptions; syncState
        // aligns the icon with the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,
                R.string.app_name, R.string.drawer_group_channels);
        // register the toggle as a drawer listener
        mDrawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        mNavigationView.setNavigationItemSelectedListener(this);

        TextView tvVersionInfo = mNavigationView.getHeaderView(0).findViewById(R.id.tvVersionInfo);
        tvVersionInfo.setText(getString(R.string.drawer_version_info, "2.4.0", 20400));

        Intent intent = getIntent();

        if (intent != null) {
            // When a widget launched the activity, that widget's preference file "pref_widget"
            // plus its id supplies the channel to open first, or -1 if none is stored. The
            // presenter reads this value only when its channel load completes.
            int appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
                mDrawerPresenter.initialChannelId = getApplicationContext()
                        .getSharedPreferences("pref_widget" + String.valueOf(appWidgetId), 0)
                        .getInt("channel_id", -1);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Channel items are matched by MenuItem in the map and the fixed items by their resource
        // id; every click closes the drawer and is reported as handled.
        if (menuItemChannelIds.containsKey(item))
            mDrawerPresenter.getViewState().selectChannel(menuItemChannelIds.get(item));
        else if (item.getItemId() == R.id.nav_add_channel)
            mDrawerPresenter.getViewState().addChannelClick();
        else if (item.getItemId() == R.id.nav_project_page)
            mDrawerPresenter.getViewState().openGithub();

        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
