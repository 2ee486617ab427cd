// Stand-in for the host platform: the running application.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

public interface Application extends ComponentManager {
  default boolean isHeadlessEnvironment() {
    return java.awt.GraphicsEnvironment.isHeadless();
  }

  default boolean isUnitTestMode() {
    return Boolean.getBoolean("idea.is.unit.test");
  }

  /** Reads need no lock here: every thread may read. */
  default void assertReadAccessAllowed() {
  }

  default boolean isInternal() {
    return Boolean.getBoolean("idea.is.internal");
  }

  default void invokeLater(Runnable runnable) {
    java.awt.EventQueue.invokeLater(runnable);
  }

  /** Runs [runnable] later on the event thread; the stand-in host has no modal dialogs to wait for. */
  default void invokeLater(Runnable runnable, ModalityState state) {
    invokeLater(runnable);
  }

  /** Runs [runnable] later on the event thread, unless [expired] holds by then. */
  default void invokeLater(Runnable runnable, com.intellij.openapi.util.Condition<?> expired) {
    invokeLater(runnable, (ModalityState)null, expired);
  }

  /** Runs [runnable] later where writes are allowed (here, the event thread), unless [expired] by then. */
  default void invokeLaterOnWriteThread(Runnable runnable, ModalityState state, com.intellij.openapi.util.Condition<?> expired) {
    invokeLater(runnable, state, expired);
  }

  /** Runs [runnable] later on the event thread, unless [expired] holds by then. */
  default void invokeLater(Runnable runnable, ModalityState state, com.intellij.openapi.util.Condition<?> expired) {
    invokeLater(() -> {
      if (!expired.value(null)) runnable.run();
    });
  }

  default java.util.concurrent.Future<?> executeOnPooledThread(Runnable action) {
    return com.intellij.util.concurrency.AppExecutorUtil.getAppExecutorService().submit(action);
  }

  default void invokeAndWait(Runnable runnable) {
    if (java.awt.EventQueue.isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      java.awt.EventQueue.invokeAndWait(runnable);
    }
    catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
  }

  /** There is no write lock here: no thread holds write access. */
  default boolean isWriteAccessAllowed() {
    return false;
  }

  /** There are no locks here: every thread may start a write action. */
  default boolean isWriteIntentLockAcquired() {
    return true;
  }

  /** There is no model lock here: reading is always allowed. */
  default boolean isReadAccessAllowed() {
    return true;
  }

  default void runReadAction(Runnable action) {
    action.run();
  }

  default <T> T runReadAction(com.intellij.openapi.util.Computable<T> computation) {
    return computation.compute();
  }

  default boolean isDispatchThread() {
    return java.awt.EventQueue.isDispatchThread();
  }

  default void assertIsNonDispatchThread() {
    if (isDispatchThread()) throw new IllegalStateException("Must not run on the event thread");
  }

  /** Write actions just run here, with no lock to hold, so there is nothing to check. */
  default void assertWriteAccessAllowed() {
  }

  default boolean isDisposed() {
    return false;
  }

  /** A condition that holds once the application is disposed. */
  default com.intellij.openapi.util.Condition<?> getDisposed() {
    return o -> isDisposed();
  }

  default com.intellij.util.messages.MessageBus getMessageBus() {
    return com.intellij.util.messages.MessageBus.getApplicationBus();
  }

  /** Tells [listener] of the write actions until [parent] is disposed. */
  default void addApplicationListener(ApplicationListener listener, com.intellij.openapi.Disposable parent) {
    ApplicationListeners.LISTENERS.add(listener);
    com.intellij.openapi.util.Disposer.register(parent, () -> ApplicationListeners.LISTENERS.remove(listener));
  }

  /** Runs [action] as a write action: the application listeners hear of its start and its end. */
  default void runWriteAction(Runnable action) {
    ApplicationListeners.LISTENERS.forEach(listener -> listener.writeActionStarted(action));
    try {
      action.run();
    }
    finally {
      ApplicationListeners.LISTENERS.forEach(listener -> listener.writeActionFinished(action));
    }
  }

  default void exit() {
    exit(false, false, false);
  }

  /**
   * All three flags are ignored and the JVM ends at once, unlike the platform, which can confirm,
   * save and restart.
   */
  default void exit(boolean force, boolean exitConfirmed, boolean restart) {
    System.exit(0);
  }
}

/** The application listeners. */
final class ApplicationListeners {
  static final java.util.List<ApplicationListener> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();
}
