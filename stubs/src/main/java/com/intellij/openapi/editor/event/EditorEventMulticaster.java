// Stand-in for the host platform: hands the changes of every document to its listeners. A document here is not
// changed in place, so nothing is handed on.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorEventMulticaster {
  private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();

  public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
}
