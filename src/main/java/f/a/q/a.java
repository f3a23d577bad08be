package f.a.q;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;

/**
 * A serializing wrapper for another observer that allows concurrent signals in a serialization
 * way.
 *
 */
public final class a<T> implements Observer<T>, Disposable {
  /** The wrapped observer. */
  public final Observer<? super T> b;
  /** Whether a queued error waits behind the values queued before it. */
  public final boolean c;

  /** The upstream connection. */
  public Disposable d_5;

  /** Set while a thread is emitting to the wrapped observer. */
  public boolean e;

  /** Signals queued while another thread is emitting. */
  public AppendOnlyLinkedArrayList<Object> f_3;

  /** Set once a terminal signal has been accepted. */
  public volatile boolean g;

  /**
   * Wraps the given actual observer.
   *
   * @param actual the actual observer, not null
   */
  public a(Observer<? super T> actual) {
    // With c false, a queued error takes the first queue slot instead of going last, so the drain
    // reports it before values queued earlier.
    this.b = actual;
    this.c = false;
  }

  @Override
  public void onSubscribe(Disposable s) {
    // Keeps s and tells b about this wrapper only when validate accepts s.
    if (DisposableHelper.validate(this.d_5, s)) {
      this.d_5 = s;
      b.onSubscribe(this);
    }
  }

  @Override
  public void dispose() {
    d_5.dispose();
  }

  @Override
  public boolean isDisposed() {
    return d_5.isDisposed();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onNext(T t) {
    // Unlocked fast check; it is repeated under the lock below.
    if (g) {
      return;
    }
    // A null value cancels upstream and becomes an error signal.
    if (t == null) {
      d_5.dispose();
      onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
      return;
    }
    synchronized (this) {
      if (g) {
        return;
      }
      // Another thread is emitting, so queue the value for it to deliver. This keeps b from
      // getting concurrent calls.
      if (e) {
        AppendOnlyLinkedArrayList<Object> q = f_3;
        if (q == null) {
          q = new AppendOnlyLinkedArrayList<Object>(4);
          f_3 = q;
        }
        q.add(t);
        return;
      }
      e = true;
    }

    b.onNext(t);

    // Drain until the queue is empty. e is cleared under the lock at that moment, so no queued
    // signal is left behind.
    for (;;) {
      AppendOnlyLinkedArrayList<Object> q;
      synchronized (this) {
        q = f_3;
        if (q == null) {
          e = false;
          return;
        }
        f_3 = null;
      }

      // accept() walks the linked chunks and returns true once a terminal signal is delivered.
      // After a terminal signal e stays set, so no thread emits again.
      if (q.accept(b)) {
        return;
      }
    }
  }

  @Override
  public void onError(Throwable t) {
    // Errors after a terminal signal go to RxJavaPlugins.onError, never to b.
    if (g) {
      RxJavaPlugins.onError(t);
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

          AppendOnlyLinkedArrayList<Object> q = f_3;
          if (q == null) {
            q = new AppendOnlyLinkedArrayList<Object>(4);
            f_3 = q;
          }

          Object error = NotificationLite.error(t);
          if (c) {
            q.add(error);
          } else {
            q.setFirst(error);
          }
          return;
        }

        g = true;
        e = true;
        reportError = false;
      }
    }

    if (reportError) {
      RxJavaPlugins.onError(t);
      return;
    }

    b.onError(t);
  }

  @Override
  public void onComplete() {
    if (g) {
      return;
    }
    synchronized (this) {
      if (g) {
        return;
      }
      if (e) {
        AppendOnlyLinkedArrayList<Object> q = f_3;
        if (q == null) {
          q = new AppendOnlyLinkedArrayList<Object>(4);
          f_3 = q;
        }
        // Completion is queued behind pending values.
        q.add(NotificationLite.complete());
        return;
      }
      g = true;
      e = true;
    }

    b.onComplete();
  }
}
