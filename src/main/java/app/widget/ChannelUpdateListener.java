/*
 * Callback contract for one channel update; UpdateDataManagerTest expects started, then done/total
 * progress, then finished or failed.
 */
package app.widget;

/**
 * Receives the start, progress, finish and failure of a channel update from UpdateDataManager.
 */
public interface ChannelUpdateListener {

	void onUpdateStarted();
	void onUpdateProgress(int done, int total);
	void onUpdateFinished(int status);
	void onUpdateFailed();
}
