package f.a.q;

import d.c.a.b.c.r.i_2;

import f.a.g_2;
import f.a.m.b_2;
import f.a.p.h.e_2;

/**
 * A serializing wrapper for another observer that allows concurrent signals in a serialization
 * way.
 *
 */
public final class a<T> implements g_2<T>, b_2 {
  /** The wrapped observer. */
  public final g_2<? super T> b;
  /** Whether a queued error waits behind the values queued before it. */
  public final boolean c;

  /** The upstream connection. */
  public b_2 d_5;

  /** Set while a thread is emitting to the wrapped observer. */
  public boolean e;

  /** Signals queued while another thread is emitting. */
  public f.a.p.h.a<Object> f_3;

  /** Set once a terminal signal has been accepted. */
  public volatile boolean g;

  /**
   * Wraps the given actual observer.
   *
   * @param actual the actual observer, not null
   */
  public a(g_2<? super T> actual) {
    // With c false, a queued error takes the first queue slot instead of going last, so the drain
    // reports it before values queued earlier.
    this.b = actual;
    this.c = false;
  }

  @Override
  public void a(b_2 s) {
    // Keeps s and tells b about this wrapper only when n accepts s.
    if (f.a.p.a.b_2.n(this.d_5, s)) {
      this.d_5 = s;
      b.a(this);
    }
  }

  @Override
  public void g() {
    d_5.g();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void e(T t) {
    // Unlocked fast check; it is repeated under the lock below.
    if (g) {
      return;
    }
    // A null value cancels upstream and becomes an error signal.
    if (t == null) {
      d_5.g();
      b(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
      return;
    }
    synchronized (this) {
      if (g) {
        return;
      }
      // Another thread is emitting, so queue the value for it to deliver. This keeps b from
      // getting concurrent calls.
      if (e) {
        f.a.p.h.a<Object> q = f_3;
        if (q == null) {
          q = new f.a.p.h.a<Object>(4);
          f_3 = q;
        }
        q.a(t);
        return;
      }
      e = true;
    }

    b.e(t);

    // Drain until the queue is empty. e is cleared under the lock at that moment, so no queued
    // signal is left behind.
    for (;;) {
      f.a.p.h.a<Object> q;
      synchronized (this) {
        q = f_3;
        if (q == null) {
          e = false;
          return;
        }
        f_3 = null;
      }

      // walk the linked chunks; the slot after the last item of a chunk links to the next chunk
      boolean terminal = false;
      Object[] chunk = q.b;
      int capacity = q.a;
      outer:
      while (chunk != null) {
        for (int i = 0; i < capacity; i++) {
          Object item = chunk[i];
          if (item == null) {
            break;
          }
          if (item == e_2.COMPLETE) {
            b.c();
            terminal = true;
            break outer;
          } else if (item instanceof e_2.b_2) {
            b.b(((e_2.b_2) item).b);
            terminal = true;
            break outer;
          } else if (item instanceof e_2.a) {
            b.a(((e_2.a) item).b);
          } else {
            b.e((T) item);
          }
        }
        // The slot at index capacity holds the next chunk, or null.
        chunk = (Object[]) chunk[capacity];
      }

      // After a terminal signal e stays set, so no thread emits again.
      if (terminal) {
        return;
      }
    }
  }

  @Override
  public void b(Throwable t) {
    // Errors after a terminal signal go to i_2.j0, never to b.
    if (g) {
      i_2.j0(t);
      return;
    }
    boolean reportError;
    synchronized (this) {
      if (g) {
        reportError = true;
      } else {
        if (e) {
          // The thread that is emitting delivers this error from the queue.
          g = true;

          f.a.p.h.a<Object> q = f_3;
          if (q == null) {
            q = new f.a.p.h.a<Object>(4);
            f_3 = q;
          }

          Object error = new e_2.b_2(t);
          if (c) {
            q.a(error);
          } else {
            q.b[0] = error;
          }
          return;
        }

        g = true;
        e = true;
        reportError = false;
      }
    }

    if (reportError) {
      i_2.j0(t);
      return;
    }

    b.b(t);
  }

  @Override
  public void c() {
    if (g) {
      return;
    }
    synchronized (this) {
      if (g) {
        return;
      }
      if (e) {
        f.a.p.h.a<Object> q = f_3;
        if (q == null) {
          q = new f.a.p.h.a<Object>(4);
          f_3 = q;
        }
        // Completion is queued behind pending values.
        q.a(e_2.COMPLETE);
        return;
      }
      g = true;
      e = true;
    }

    b.c();
  }
}
