/*
 * Registers four RxJava schedulers with RxJavaPlugins when this class is first initialized. Each
 * scheduler lives in its own holder class whose static field is created only when that holder is
 * first touched. Each holder is reached through a small Callable that returns that field, and the
 * static block passes those Callables to the matching RxJavaPlugins init methods.
 */
package f.a.r;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;

/**
 * Creates the shared scheduler instances when the class is first initialized.
 */
public final class a {

    /**
     * Holds what RxJavaPlugins.initIoScheduler returns for the c_2 supplier; others are not kept.
     */
    public static final Scheduler a_5;

    static {
        Callable<Scheduler> singleSupplier = new h_2();
        // Each supplier is null-checked by the RxJavaPlugins.initXxxScheduler call it is passed to.
        RxJavaPlugins.initSingleScheduler(singleSupplier);
        Callable<Scheduler> computationScheduleSupplier = new b_2();
        RxJavaPlugins.initComputationScheduler(computationScheduleSupplier);
        Callable<Scheduler> ioScheduleSupplier = new c_2();
        a_5 = RxJavaPlugins.initIoScheduler(ioScheduleSupplier);
        TrampolineScheduler newThreadSchedule = TrampolineScheduler.instance();
        Callable<Scheduler> trampolineScheduleSupplier = new f_2();
        // f_2 returns the NewThreadScheduler held by e_2, so the new-thread slot gets that
        // scheduler.
        RxJavaPlugins.initNewThreadScheduler(trampolineScheduleSupplier);
    }

    public static final class h_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            // Returns the SingleScheduler from g_2, which creates it on first use.
            return g_2.a;
        }
    }

    public static final class b_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return a_2.a;
        }
    }

    public static final class c_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            // Returns the IoScheduler from d_2, and that value ends up in a_5.
            return d_2.a;
        }
    }

    public static final class f_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return e_2.a;
        }
    }

    /**
     * The JVM runs each holder's static initializer once, on first access, so each scheduler is
     * built lazily and only once, even across threads.
     */
    public static final class a_2 {
        public static final Scheduler a = new ComputationScheduler();
    }

    public static final class d_2 {
        public static final Scheduler a = new IoScheduler();
    }

    public static final class g_2 {
        public static final Scheduler a = new SingleScheduler();
    }

    public static final class e_2 {
        public static final Scheduler a = new NewThreadScheduler();
    }
}
