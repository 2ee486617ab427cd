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

  default boolean isInternal() {
    return Boolean.getBoolean("idea.is.internal");
  }

  default void invokeLater(Runnable runnable) {
    java.awt.EventQueue.invokeLater(runnable);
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

  /** There is no model lock here: reading is always allowed. */
  default boolean isReadAccessAllowed() {
    return true;
  }

  default boolean isDispatchThread() {
    return java.awt.EventQueue.isDispatchThread();
  }

  default boolean isDisposed() {
    return false;
  }

  default com.intellij.util.messages.MessageBus getMessageBus() {
    return com.intellij.util.messages.MessageBus.getApplicationBus();
  }

  default void exit() {
    exit(false, false, false);
  }

  default void exit(boolean force, boolean exitConfirmed, boolean restart) {
    System.exit(0);
  }
}
