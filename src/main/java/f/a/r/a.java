package f.a.r;

import d.c.a.b.c.r.i_2;

import f.a.p.g.j_2;

import java.util.concurrent.Callable;

/**
 * Creates the shared scheduler instances when the class is first initialized.
 */
public final class a {

    /**
     * Holds what i_2.e returns for the c_2 supplier; the other results are not kept.
     */
    public static final f.a.h_2 a_5;

    static {
        Callable<f.a.h_2> singleSupplier = new h_2();
        // Each supplier is null-checked before being passed to i_2.e.
        f.a.p.b.b_2.a(singleSupplier, "Scheduler Callable can't be null");
        i_2.e(singleSupplier);
        Callable<f.a.h_2> computationScheduleSupplier = new b_2();
        f.a.p.b.b_2.a(computationScheduleSupplier, "Scheduler Callable can't be null");
        i_2.e(computationScheduleSupplier);
        Callable<f.a.h_2> ioScheduleSupplier = new c_2();
        f.a.p.b.b_2.a(ioScheduleSupplier, "Scheduler Callable can't be null");
        a_5 = i_2.e(ioScheduleSupplier);
        j_2 newThreadSchedule = j_2.a;
        Callable<f.a.h_2> trampolineScheduleSupplier = new f_2();
        f.a.p.b.b_2.a(trampolineScheduleSupplier, "Scheduler Callable can't be null");
        i_2.e(trampolineScheduleSupplier);
    }

    public static final class h_2 implements Callable<f.a.h_2> {
        @Override
        public f.a.h_2 call() throws Exception {
            return g_2.a;
        }
    }

    public static final class b_2 implements Callable<f.a.h_2> {
        @Override
        public f.a.h_2 call() throws Exception {
            return a_2.a;
        }
    }

    public static final class c_2 implements Callable<f.a.h_2> {
        @Override
        public f.a.h_2 call() throws Exception {
            return d_2.a;
        }
    }

    public static final class f_2 implements Callable<f.a.h_2> {
        @Override
        public f.a.h_2 call() throws Exception {
            return e_2.a;
        }
    }

    /**
     * Each scheduler is created only when its holder class is first initialized, which is when its
     * supplier's call() runs.
     */
    public static final class a_2 {
        public static final f.a.h_2 a = new f.a.p.g.a();
    }

    public static final class d_2 {
        public static final f.a.h_2 a = new f.a.p.g.b_2();
    }

    public static final class g_2 {
        public static final f.a.h_2 a = new f.a.p.g.i_2();
    }

    public static final class e_2 {
        public static final f.a.h_2 a = new f.a.p.g.c_2();
    }
}
