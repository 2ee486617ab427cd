// Stand-in for the host platform: runs model changes on the event thread, unless their owner is disposed first.
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

public final class TransactionGuard {
  private TransactionGuard() {
  }

  public static void submitTransaction(Disposable parentDisposable, Runnable transaction) {
    ApplicationManager.getApplication().invokeLater(() -> {
      if (!Disposer.isDisposed(parentDisposable)) transaction.run();
    });
  }
}
