/*
 * Keeps a channel's feed records in the local database in step with the ThingSpeak server, with
 * one background task per channel. updateChannel, called directly or from an AddChannelEvent on
 * the event bus, marks the channel in updatingChannels and hands a ChannelUpdateTask to the
 * executor. The task reads the newest stored FeedItem, pairs it with the server's channel info,
 * then repeats a records request starting just after that item, narrowing its end bound after each
 * saved page, until a page comes back empty. Progress and outcome go to a weakly held listener
 * looked up by channel id, and the channel's mark is removed on both failure and completion.
 */
package app.widget;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import lav.watermeter.AppUtils;
import lav.watermeter.database.HelperFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.BooleanSupplier;

import app.util.AddChannelEvent;
import app.model.ChannelFeeds;
import app.prefs.LoadDatePrefs;
import lav.watermeter.thingspeak2.QueryParam;
import lav.watermeter.thingspeak2.ThingspeakClient;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lav.watermeter.database.entry.ChannelInfo;
import lav.watermeter.database.entry.FeedItem;

public class UpdateDataManager {

    public static String getTag() {
        return "UpdateDataManager";
    }

    /**
     * Stays null until init runs, so getInstance returns null before that.
     */
    public static UpdateDataManager instance;
    public final Context context;

    /**
     * Two threads are enough because run only builds and subscribes the Rx chain; the network and
     * database work then moves to Schedulers.io().
     */
    final public Executor executor = Executors.newFixedThreadPool(2);

    /**
     * Listeners keyed by channel id and held weakly, so a collected listener simply stops getting
     * callbacks; getListener returns null in that case.
     */
    final public Map<Integer, WeakReference<ChannelUpdateListener>> callbacks = new ConcurrentHashMap<>();

    /**
     * Registration on the event bus is what makes handleAddChannelEvent receive events; unregister
     * undoes it.
     */
    public UpdateDataManager(Context context) {
        Log.d(getTag(), "UpdateDataManager");
        this.context = context;
        //регистрируемся на шине событий
        EventBus.getDefault().register(this);
    }

    public static UpdateDataManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new UpdateDataManager(context);
    }

    public void unregister() {
        //отменяем регистрацию на шине событий
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ids of channels whose task is running; an id stays here from updateChannel until the task's
     * error or completion handler removes it.
     */
    final public List<Integer> updatingChannels = Collections.synchronizedList(new ArrayList<Integer>());

    public void updateChannel(final int channelId) {
        // The list's own locking covers single calls only, so this block makes the
        // contains-then-add step atomic and a channel can't be queued twice.
        synchronized (updatingChannels) {
            if ((!updatingChannels.contains(channelId))) {
                Log.d(getTag(), "Еще не обновляется: " + String.valueOf(channelId));
                updatingChannels.add(channelId);
                executor.execute(new ChannelUpdateTask(context, channelId));
            } else {
                Log.d(getTag(), "Уже обновляется: " + String.valueOf(channelId));
            }
        }
    }

    /**
     * With the library's default thread mode this runs on the thread that posted the event; the
     * event's number is taken as the channel id.
     */
    @Subscribe
    public void handleAddChannelEvent(AddChannelEvent event) {
        //стартуем задание на обновление канала
        updateChannel(event.number);
    }

    /**
     * One run of this task syncs one channel; it reads the outer class's callbacks and
     * updatingChannels.
     */
    public final class ChannelUpdateTask implements Runnable {
        public final int channelId;
        public final Context context;

        public ChannelUpdateTask(Context context, int channelId) {
            this.channelId = channelId;
            this.context = context;
        }

        @Override
        public void run() {
            //начали получение записей
            {
                // Called on the executor thread, before any Rx work starts.
                ChannelUpdateListener listener = getListener();
                if (listener != null) {
                    listener.onUpdateStarted();
                }
            }
            // A one-element array so the lambdas below can write it; it holds the size of the
            // latest page and is read by the stop condition.
            final int[] receivedCount = new int[]{0};

            int channelID = channelId;

            Observable<FeedItem> lastSavedFromDataBase;
            try {
                Dao<ChannelInfo, Integer> dao = HelperFactory.helper.getChannelInfoDao();
                QueryBuilder<ChannelInfo, Integer> queryBuilder = dao.queryBuilder();
                Where<ChannelInfo, Integer> where = queryBuilder.where();
                where.eq("ChannelID", channelID);
                // Null here means the channel isn't stored locally, which turns into an error
                // further down.
                ChannelInfo channelInfo = queryBuilder.queryForFirst();

                if (channelInfo != null) {
                    // Get our FeedItem Dao.
                    Dao<FeedItem, Integer> feedDao = HelperFactory.helper.getFeedItemDao();

                    QueryBuilder<FeedItem, Integer> feedQueryBuilder = feedDao.queryBuilder();
                    // Descending order on EntryID makes queryForFirst return the channel's newest
                    // stored entry.
                    Where<FeedItem, Integer> feedWhere = feedQueryBuilder.orderBy("EntryID", false).where();//получаем с сортировкой по убыванию ID
                    feedWhere.eq("ChannelInfoID", channelInfo);

                    FeedItem feedItem = feedQueryBuilder.queryForFirst();
                    // With nothing stored yet, a placeholder with entry id 0 and time 0 makes the
                    // missing count equal the server's last entry id and the start bound one
                    // second after the epoch.
                    if (feedItem == null) {
                        feedItem = new FeedItem();
                        feedItem.entryId = 0;
                        feedItem.createdAt = 0L;
                        feedItem.channelInfo = channelInfo;
                    }

                    lastSavedFromDataBase = Observable.just(feedItem);
                } else {
                    // An error source makes zip fail at once, so the error handler clears the
                    // channel's mark and reports failure.
                    lastSavedFromDataBase = Observable.error(new SQLException("Channel " + channelID + " is not stored"));
                }
            } catch (SQLException e) {
                e.printStackTrace();
                lastSavedFromDataBase = Observable.error(e);
            }

            //получаем информацию с сервера
            Observable<ChannelFeeds> lastSavedFromServer = ThingspeakClient.createService().getChannelInfo(channelId)
                    .toObservable();

            //объединяем последнюю сохраненную запись из БД с информацией о канале с сервера
            BiFunction<FeedItem, ChannelFeeds, Pair<FeedItem, ChannelFeeds>> combiner = Pair::new;
            // zip pairs the single stored item with the single server response; an error from
            // either side ends the whole chain.
            Observable<Pair<FeedItem, ChannelFeeds>> combinefirst = Observable.zip(lastSavedFromDataBase, lastSavedFromServer, combiner);

            combinefirst
                    .map(p -> {
                        //получаем число недостающих записей (нужно для привязки progressbar)
                        int lastEntryOnDevice = p.first.entryId;
                        // For example, 250 on the server and 180 stored gives 70. This total is
                        // the progress maximum passed to onUpdateProgress.
                        int lastEntryOnServer = p.second.channel.lastEntryId;
                        //количество записей, которые нужно добавить
                        int entriesCount = lastEntryOnServer - lastEntryOnDevice;
                        return new Pair<>(p, entriesCount);
                    })
                    .doOnNext(pairIntegerPair -> {
                        // This runs upstream of observeOn, so the listener hears the reset to zero
                        // with the new maximum on an io thread, not the main thread.
                        ChannelUpdateListener listener = getListener();
                        if (listener != null)
                            listener.onUpdateProgress(0, pairIntegerPair.second);
                    })
                    //получаем записи начиная с записи следующей за найденной
                    .map(pairIntegerChannelFeedsPair -> {
                        FeedItem maxEntryOnDevice = pairIntegerChannelFeedsPair.first.first;
                        Date lastupdate = new Date(maxEntryOnDevice.createdAt);
                        Map<String, String> params = new HashMap<>();
                        // One second past the newest stored time keeps that record out of the
                        // results; for example a stored time of 1,000,000 ms gives a start of
                        // 1,001,000 ms.
                        long startLong = lastupdate.getTime() + 1000;
                        String start = AppUtils.formatQueryDate(new Date(startLong));
                        params.put(QueryParam.START.value, start);
                        int count = 1000;
                        params.put(QueryParam.RESULTS.value, String.valueOf(count));
                        // Pairs the query params with the channel for the page step, and a fresh
                        // progress counter starting at 0 with the total for the subscriber.
                        return new Pair<>(new Pair<>(params, maxEntryOnDevice.channelInfo),
                                new Pair<>(new AtomicInteger(0), pairIntegerChannelFeedsPair.second));
                    })
                    .flatMap(p -> {//получаем записи
                        // Each repeat subscribes to this request again with the same params map,
                        // to which the doOnNext below adds an END bound.
                        Observable<ChannelFeeds> records = ThingspeakClient.createService().getChannelRecords(channelId, p.first.first)
                                .toObservable()
                                .doOnNext(channelFeeds -> {
                                    Log.d(getTag(), "Получено записей = " + channelFeeds.feeds.size() + " " + Thread.currentThread().getName());
                                    // Written before saving, so an empty page sets it to 0 and the
                                    // repeat ends after this round.
                                    receivedCount[0] = channelFeeds.feeds.size();
                                    ChannelInfo channelInfo = p.first.second;
                                    long lastUpdateAt = 0;
                                    if (channelFeeds.feeds.size() > 0) {
                                        // Taken from the first item of the page, it sets where the
                                        // next request's end bound goes.
                                        lastUpdateAt = channelFeeds.feeds.get(0).createdAt;
                                        for (FeedItem feedItem : channelFeeds.feeds) {
                                            //подготавливаем записи перед сохранением
                                            feedItem.channelInfo = channelInfo;
                                            // Shifts the time by the default zone's raw offset,
                                            // without daylight saving; a +3 h offset adds
                                            // 10,800,000 ms.
                                            feedItem.createdAtTZ = feedItem.createdAt + TimeZone.getDefault().getRawOffset();
                                            // The UTC calendar adds no second shift, so zeroing
                                            // minutes, seconds and millis truncates the shifted
                                            // time to its hour; 14:37:20.500 becomes 14:00:00,
                                            // stored in seconds.
                                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                            calendar.setTimeInMillis(feedItem.createdAtTZ);
                                            calendar.set(Calendar.MILLISECOND, 0);
                                            calendar.set(Calendar.SECOND, 0);
                                            calendar.set(Calendar.MINUTE, 0);
                                            feedItem.createdAtTZHour = (int) (calendar.getTimeInMillis() / 1000);
                                        }
                                        //сохраняем записи
                                        int countSaved = HelperFactory.helper.getFeedItemDao().create(channelFeeds.feeds);
                                        // A shortfall in the batch insert throws, which Rx routes
                                        // to the error handler below.
                                        if (countSaved < channelFeeds.feeds.size()) {
                                            throw new Exception("Ошибка при сохранении данных в базу.");
                                        }
                                    }
                                    Map<String, String> params = p.first.first;
                                    // The next page ends one second before the first item of this
                                    // page. If the page was empty this is one second before the
                                    // epoch, but the stop condition ends the loop anyway.
                                    long commonCreatedAt = lastUpdateAt - 1000;
                                    params.put(QueryParam.END.value, AppUtils.formatQueryDate(new Date(commonCreatedAt)));
                                });
                        //повторяем запрос, пока сервер возвращает записи
                        BooleanSupplier stop = () -> receivedCount[0] == 0;
                        // repeatUntil checks the condition after each request completes, so the
                        // final empty page is still emitted and is skipped by the subscriber's
                        // size check.
                        return records.repeatUntil(stop)
                                .map(channelFeeds -> new Pair<>(channelFeeds, p.second));
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pair -> {
                        //текущее количество полученных записей
                        if (pair.first.feeds.size() > 0) {
                            // The counter adds up across pages; with a total of 70 and pages of 50
                            // and 20 items the listener sees 50 of 70, then 70 of 70.
                            int currentProgress = pair.second.first.get();
                            pair.second.first.set(currentProgress + pair.first.feeds.size());
                            ChannelUpdateListener listener = getListener();
                            if (listener != null)
                                listener.onUpdateProgress(pair.second.first.get(), pair.second.second);
                        }
                    }, e -> {//в случае неудачи
                        e.printStackTrace();
                        //снимаем флаг обновления
                        synchronized (updatingChannels) {
                            // Boxing picks remove(Object); a plain int would call remove(int) and
                            // treat the id as a list index.
                            updatingChannels.remove(Integer.valueOf(channelId));
                            Log.d(getTag(), "Ошибка обновления: " + String.valueOf(channelId));
                        }
                        ChannelUpdateListener listener = getListener();
                        if (listener != null)
                            listener.onUpdateFailed();
                    }, () -> {//в случае успеха
                        // The load date, the listener and the widgets are updated before the mark
                        // is removed, so a new update for this channel can't start until they are
                        // done.
                        Log.d(getTag(), "OnComplete " + Thread.currentThread().getName() + channelId);
                        //запоминаем время статуса
                        LoadDatePrefs.setLoadDate(channelId, Calendar.getInstance());
                        ChannelUpdateListener listener = getListener();
                        if (listener != null) {
                            listener.onUpdateFinished(0);
                        }

                        //обновляем виджет, чтобы текущий статус применился
                        WidgetUpdater.getInstance(context.getApplicationContext()).updateAllChannelWidgets(channelId);
                        //снимаем флаг обновления
                        synchronized (updatingChannels) {
                            updatingChannels.remove(Integer.valueOf(channelId));
                            Log.d(getTag(), "Конец обновления: " + String.valueOf(channelId));
                        }
                    });
        }

        /**
         * Returns null when no listener is registered for this channel or its referent has been
         * collected.
         */
        public final ChannelUpdateListener getListener() {
            WeakReference<ChannelUpdateListener> reference = callbacks.get(channelId);
            if (reference != null && reference.get() != null) {
                return reference.get();
            }
            return null;
        }
    }
}
