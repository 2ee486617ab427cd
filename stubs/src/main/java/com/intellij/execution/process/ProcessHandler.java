// Stand-in for the host platform: the handle of a running process and its listeners.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler extends UserDataHolderBase {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile boolean myStarted;
  private volatile Integer myExitCode;

  public void addProcessListener(ProcessListener listener) { myListeners.add(listener); }

  public void removeProcessListener(ProcessListener listener) { myListeners.remove(listener); }

  /** Adds [listener] until [parentDisposable] is disposed. */
  public void addProcessListener(ProcessListener listener, com.intellij.openapi.Disposable parentDisposable) {
    addProcessListener(listener);
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> removeProcessListener(listener));
  }

  public void startNotify() {
    if (myStarted) return;
    myStarted = true;
    for (ProcessListener l : myListeners) l.startNotified(new ProcessEvent(this));
    onStarted();
  }

  protected void onStarted() { }

  public boolean isStartNotified() { return myStarted; }

  public void notifyTextAvailable(String text, Key<?> outputType) {
    ProcessEvent event = new ProcessEvent(this, text);
    for (ProcessListener l : myListeners) l.onTextAvailable(event, outputType);
  }

  protected void notifyProcessTerminated(int exitCode) {
    if (myExitCode != null) return;
    myExitCode = exitCode;
    ProcessEvent event = new ProcessEvent(this, exitCode);
    for (ProcessListener l : myListeners) l.processTerminated(event);
    myTerminated.countDown();
  }

  public boolean waitFor() {
    try {
      myTerminated.await();
      return true;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  public boolean waitFor(long timeoutMillis) {
    try {
      return myTerminated.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  public boolean isProcessTerminated() { return myExitCode != null; }

  public Integer getExitCode() { return myExitCode; }

  /**
   * Each call notifies listeners and destroys, even before startNotify or after termination,
   * unlike the platform, which does this once and only while the process runs.
   */
  public void destroyProcess() {
    for (ProcessListener l : myListeners) l.processWillTerminate(new ProcessEvent(this), true);
    destroyProcessImpl();
  }

  protected abstract void destroyProcessImpl();

  public abstract OutputStream getProcessInput();
}
