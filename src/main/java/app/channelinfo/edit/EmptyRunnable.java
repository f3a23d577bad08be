package app.channelinfo.edit;

public final class EmptyRunnable implements f.a.o.a {
    /**
     * Shared instance; run deliberately does nothing.
     */
    public static final EmptyRunnable instance = new EmptyRunnable();

    @Override
    public final void run() {
        //Ничего не делаем.
    }

    private EmptyRunnable() {
    }
}
