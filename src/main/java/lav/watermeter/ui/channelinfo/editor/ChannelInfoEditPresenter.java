/*
 * Keeps the one ChannelInfo being edited and drives the view with it. The constructor starts
 * loading at once: id -1 gives a blank view and a new empty ChannelInfo, and any other id loads
 * through AppUtils.getChannel. A typed id reloads through the ThingSpeak client. The view edits
 * channelInfo in place, while saving and deleting write it through the database DAO and post
 * events on the EventBus. Background work runs on IO threads, delivers on the main thread, and
 * goes into disposables, which onDestroy clears.
 */
package lav.watermeter.ui.channelinfo.editor;

import android.text.TextUtils;

import lav.watermeter.thingspeak2.ThingspeakClient;
import app.channelinfo.edit.ChannelEditView;
import app.channelinfo.edit.ChannelIdExtractor;
import app.channelinfo.edit.ChannelInfoSaver;
import app.util.UpdateChannelEvent;
import app.util.AddChannelEvent;
import app.util.DeleteChannelEvent;
import app.widget.UpdateDataManager;

import lav.watermeter.AppUtils;
import lav.watermeter.database.HelperFactory;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import org.greenrobot.eventbus.EventBus;

import lav.watermeter.database.entry.ChannelInfo;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.HttpException;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public class ChannelInfoEditPresenter extends MvpPresenter<ChannelEditView> {
    /**
     * Shared with the fragment, which adds its save subscription here too.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The object being edited. It is null after a failed load, and the fragment writes skin and
     * chart type into it directly.
     */
    public ChannelInfo channelInfo;
    public final int channelId;
    /**
     * Read by 1-based field index as defaultColors[index - 1], so it needs at least 8 entries.
     */
    public final int[] defaultColors;

    public ChannelInfoEditPresenter(int channelId, int[] fields_default_colors) {
        defaultColors = fields_default_colors;
        this.channelId = channelId;
        loadChannelInfo(channelId, false);
    }

    /**
     * Error handler for the fragment's save: it posts UpdateChannelEvent with -1 in place of a
     * channel id and drops the throwable.
     */
    public static void logSaveError(Throwable throwable) throws Exception {
        EventBus.getDefault().post(new UpdateChannelEvent(-1));
    }

    /**
     * Blanks the text boxes and dates. It resets all eight rows to their default color, a blank
     * name and type 0, and sets them unchecked and fully disabled, checkbox included, since used2
     * is true.
     */
    public final void clearView() {
        getViewState().setChannelId("");
        getViewState().setChannelName("");
        getViewState().setDescription("");
        getViewState().setDateOfCreation(null);
        getViewState().setDateOfLastUpdate(null);
        for (int index = 1; index <= 8; ++index) {
            getViewState().setFieldColor(index, defaultColors[index - 1]);
            getViewState().setFieldEnable(index, false, true);
            getViewState().setFieldName(index, "");
            getViewState().setFieldType(index, 0);
        }
    }

    /**
     * Success path of the load: it stores the channel first, then fills the view. createdAt and
     * updatedAt are millisecond timestamps turned into Calendars. A row's checkbox is locked only
     * when the field is disabled and its name is empty.
     */
    public void showChannelInfo(ChannelInfo channel) throws Exception {
        channelInfo = channel;
        getViewState().hideProgress();

        getViewState().setChannelId(String.valueOf(channelInfo.channelID));
        getViewState().setChannelName(channelInfo.name);
        getViewState().setDescription(channelInfo.description);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(channelInfo.createdAt);
        getViewState().setDateOfCreation(c);
        // A fresh Calendar, so the object already passed to setDateOfCreation is not changed.
        c = Calendar.getInstance();
        c.setTimeInMillis(channelInfo.updatedAt);
        getViewState().setDateOfLastUpdate(c);
        for (int index = 1; index <= 8; ++index) {
            getViewState().setFieldColor(index, channelInfo.getColorField(index));
            getViewState().setFieldEnable(index, channelInfo.isEnableField(index),
                    TextUtils.isEmpty(channelInfo.getField(index)));
            getViewState().setFieldName(index, channelInfo.getField(index));
            getViewState().setFieldType(index, channelInfo.getTypeChartField(index));
            getViewState().setFieldSkin(index, channelInfo.getSkinField(index));
        }
    }

    public Object deleteChannelInfo() throws Exception {
        return HelperFactory.helper.getChannelInfoDao().delete(channelInfo);
    }

    public Object saveChannelInfo() throws Exception {
        // With channelId -1 the entered channel may already be stored. The first match by
        // channelID supplies _id, and that record is updated instead of duplicated. A new record
        // sends an AddChannelEvent, and an updated one sends an UpdateChannelEvent.
        if (channelId == -1) {
            List<ChannelInfo> list = HelperFactory.helper.getChannelInfoDao().queryByChannelId(channelInfo.channelID);
            if (list.size() == 0) {
                HelperFactory.helper.getChannelInfoDao().create(channelInfo);
                EventBus.getDefault().post(new AddChannelEvent(channelInfo.channelID,
                        channelInfo.getLabel()));
            } else {
                channelInfo._id = list.get(0)._id;
                HelperFactory.helper.getChannelInfoDao().update(channelInfo);
                EventBus.getDefault().post(new UpdateChannelEvent(channelInfo.channelID));
            }
        } else {
            HelperFactory.helper.getChannelInfoDao().update(channelInfo);
            EventBus.getDefault().post(new UpdateChannelEvent(channelInfo.channelID));
        }
        return Boolean.TRUE;
    }

    /**
     * Sets type 0 and the default color on all eight fields, and enables exactly the fields with a
     * non-empty name.
     */
    public final ChannelInfo initFieldDefaults(ChannelInfo channelInfo) {
        for (int field = 1; field <= 8; ++field) {
            channelInfo.setTypeChartField(field, 0);
            channelInfo.setColorField(field, defaultColors[field - 1]);
            channelInfo.setEnableField(field, !TextUtils.isEmpty(channelInfo.getField(field)));
        }
        return channelInfo;
    }

    /**
     * -1 means a new channel: the view is blanked and a new empty ChannelInfo replaces the old
     * one, with no background work. Otherwise forceLoad picks the source inside flatMap, so the
     * choice runs on the IO thread. True calls the network service and maps the reply through
     * ChannelIdExtractor and ChannelInfoSaver, and false uses AppUtils.getChannel. The constructor
     * passes false and onChannelIdEntered passes true.
     */
    public final void loadChannelInfo(final int channelID, boolean forceLoad) {
        if (channelID == -1) {
            clearView();
            channelInfo = new ChannelInfo();
        } else {
            getViewState().showProgress();
            CompositeDisposable disposableLoadData = disposables;
            Function<Boolean, SingleSource<ChannelInfo>> func =
                    useNetwork -> {
                        if (useNetwork) {
                            return ThingspeakClient.createService().getChannelInfo(channelID)
                                    .map(ChannelIdExtractor.instance)
                                    .map(new ChannelInfoSaver(this));
                        } else {
                            return AppUtils.getChannel(channelID);
                        }
                    };
            disposableLoadData.add(Single.just(forceLoad).flatMap(func)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showChannelInfo, throwable -> {
                        throwable.printStackTrace();
                        // Dropping channelInfo makes the fragment's skin and type listeners and
                        // its apply item do nothing until a later load succeeds.
                        channelInfo = null;
                        clearView();
                        getViewState().hideProgress();
                        // Errors of type HttpException still clear the view but show no load error.
                        if (!(throwable instanceof HttpException))
                            getViewState().showErrorLoadChannelInfo();
                    }));
        }
    }

    @Override
    public void onFirstViewAttach() {
        super.onFirstViewAttach();
        // Only a new channel (-1) lets the user type an id. Delete shows only for a stored channel
        // that UpdateDataManager is not currently updating.
        getViewState().setChannelIdEditable(channelId == -1);
        getViewState().setDeleteButtonVisibility(channelId != -1 && !UpdateDataManager.instance.updatingChannels.contains(channelId));
    }

    public void setFieldUsed(int field, boolean userField) {
        channelInfo.setEnableField(field, userField);
        // used2 false keeps the checkbox enabled, so the user can check the field again.
        getViewState().setFieldEnable(field, userField, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Work added to disposables is tied to the presenter's lifetime through this call, so a
        // recreated view still gets a load or delete that was running.
        disposables.clear();
    }

    /**
     * Deletes on an IO thread. Success posts DeleteChannelEvent with the channel's id, and failure
     * shows the delete error.
     */
    public void requestDelete() {
        Callable<Object> callable = this::deleteChannelInfo;
        disposables.add(Completable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> EventBus.getDefault().post(new DeleteChannelEvent(channelInfo.channelID)),
                throwable -> {
                    throwable.printStackTrace();
                    getViewState().showErrorDeleteMessage();
                }));
    }

    public void onChannelIdEntered(String channelIDString) {
        if (TextUtils.isEmpty(channelIDString)) {
            getViewState().showErrorEmptyChannelIdText();
        } else if (!TextUtils.isDigitsOnly(channelIDString)) {
            getViewState().showErrorChannelIdCanHasOnlyDigit();
        } else {
            try {
                // isDigitsOnly accepts any length, so an id such as 99999999999, past
                // Integer.MAX_VALUE, throws here and only clears the view, with no error shown.
                int newChannelId = Integer.parseInt(channelIDString);
                loadChannelInfo(newChannelId, true);
            } catch (NumberFormatException e) {
                clearView();
            }
        }
    }
}
