package app.widget;

/**
 * Receives the start, progress, finish and failure of a widget share.
 */
public interface WidgetShareCallback {

	void onShareStarted();
	void onShareProgress(int percent, int status);
	void onShareFinished(int status);
	void onShareFailed();
}
