// Stand-in for the host platform: a list that threads may change and read at the same time.
package com.intellij.util.containers;

import java.util.List;

public interface ConcurrentList<E> extends List<E> {
}
