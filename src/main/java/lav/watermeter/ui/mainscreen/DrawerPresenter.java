/*
 * Keeps the drawer's channel list in step with storage and with add and delete events. The
 * constructor loads every channel on an IO thread, caching each id and label in channels and
 * asking UpdateDataManager to refresh it; on completion the main thread renders the cache into the
 * view and asks it to select initialChannelId. EventBus events then add or remove single entries
 * in both the cache and the view. onDestroy unregisters from EventBus and clears the load
 * subscription.
 */
package lav.watermeter.ui.mainscreen;

import android.util.Log;

import app.widget.UpdateDataManager;
import app.util.AddChannelEvent;
import app.util.DeleteChannelEvent;
import app.channel.view.ChannelListView;

import lav.watermeter.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Map;

import lav.watermeter.database.entry.ChannelInfo;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectViewState
public class DrawerPresenter
    extends MvpPresenter<ChannelListView>
{
    private static final String TAG = "DrawerPresenter";

    /**
     * Channel to select once loading completes; it is read only in the completion callback, so
     * MainActivity must set it before the load finishes for it to take effect, and -1 matches no
     * channel.
     */
    public int initialChannelId = -1;

    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Insertion-ordered and keyed by channel id, so items render in the order the load emitted
     * them, and a repeated id keeps its first position but takes the latest label.
     */
    public final Map<Integer, String> channels = new LinkedHashMap<>();

    public DrawerPresenter() {
        Log.d(TAG, "DrawerPresenter");

        // cacheChannel runs on the main thread because of observeOn. On error the stack trace is
        // only printed, so renderChannels and loadChannelFinished never run and the view gets no
        // items from this load.
        disposables.add(
            AppUtils.getChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::cacheChannel, Throwable::printStackTrace, () -> {
                        renderChannels();
                        getViewState().loadChannelFinished(initialChannelId);
                    }
                    )
        );
        EventBus.getDefault().register(this);
    }

    /**
     * Adds every cached channel to the view without clearing first; it is called from both the
     * completion callback and onFirstViewAttach.
     */
    public final void renderChannels() {
        for (Map.Entry<Integer, String> entry : channels.entrySet())
            getViewState().addChannelItem(entry.getValue(), entry.getKey());
    }

    public void cacheChannel(ChannelInfo channelInfo) throws Exception {
        // Besides caching the label, an update is requested for every loaded channel through
        // UpdateDataManager.updateChannel.
        UpdateDataManager.getInstance().updateChannel(channelInfo.channelID);
        channels.put(channelInfo.channelID, channelInfo.getLabel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAddChannelEvent(AddChannelEvent event) {
        // A number of zero or below skips the insert, yet the editor is still closed and
        // selectChannel still receives that number.
        if (event.number > 0)
        {
            channels.put(event.number, event.label);
            getViewState().addChannelItem(event.label, event.number);
        }

        getViewState().hideAddChannel();

        getViewState().selectChannel(event.number);
    }

    @Subscribe
    public void handleDeleteChannelEvent(DeleteChannelEvent event) {
        getViewState().hideAddChannel();

        // A value of -1 means there is nothing to delete: the editor is still closed, but the view
        // and the cache are left unchanged.
        if (event.value == -1)
            return;

        getViewState().deleteChannelItem(event.value);
        // The view item is removed before the cache entry; remove on a missing key leaves the map
        // as it was.
        channels.remove(event.value);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onFirstViewAttach() {
        super.onFirstViewAttach();
        // Renders whatever is cached at the first attach; the cache is still empty if the load has
        // not finished by then.
        renderChannels();
    }
}
