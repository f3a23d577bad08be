/*
 * RxJava Action that does nothing when run, shared as one instance wherever a no-op is needed.
 */
package app.channelinfo.edit;

public final class EmptyRunnable implements io.reactivex.functions.Action {
    public static final EmptyRunnable instance = new EmptyRunnable();

    @Override
    public final void run() {
        //Ничего не делаем.
    }

    private EmptyRunnable() {
    }
}
