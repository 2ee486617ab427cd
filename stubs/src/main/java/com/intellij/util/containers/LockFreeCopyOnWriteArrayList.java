// Stand-in for the host platform: the concurrent list that ContainerUtil makes.
package com.intellij.util.containers;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writes here take a lock, unlike the platform's lock-free list.
 */
class LockFreeCopyOnWriteArrayList<E> extends CopyOnWriteArrayList<E> implements ConcurrentList<E> {
}
