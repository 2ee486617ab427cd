// Stand-in for the host platform: a list whose items leave it when their disposable is disposed.
package com.intellij.util.containers;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DisposableWrapperList<E> extends AbstractList<E> {
  private final List<E> myItems = new CopyOnWriteArrayList<>();

  public boolean add(E item, Disposable parentDisposable) {
    myItems.add(item);
    // On disposal this stub removes the first equal item, while the platform removes exactly the
    // entry this call added.
    Disposer.register(parentDisposable, () -> myItems.remove(item));
    return true;
  }

  @Override
  public boolean add(E item) { return myItems.add(item); }

  @Override
  public E get(int index) { return myItems.get(index); }

  @Override
  public E remove(int index) { return myItems.remove(index); }

  @Override
  public int size() { return myItems.size(); }
}
