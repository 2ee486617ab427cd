// Stand-in for the host platform: runs a computation unless the same key is already being computed on this thread.
package com.intellij.openapi.util;

import java.util.HashSet;
import java.util.Set;

public final class RecursionGuard<Key> {
  private final ThreadLocal<Set<Key>> myInProgress = ThreadLocal.withInitial(HashSet::new);

  RecursionGuard() { }

  /** The computation's result, or null when [key] is already in progress (a recursive call). */
  public <T, E extends Throwable> T computePreventingRecursion(Key key, boolean memoize, ThrowableComputable<T, E> computation) throws E {
    // memoize is ignored; the platform may cache results.
    Set<Key> inProgress = myInProgress.get();
    if (!inProgress.add(key)) return null;
    try {
      return computation.compute();
    }
    finally {
      inProgress.remove(key);
    }
  }
}
