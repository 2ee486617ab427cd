// Stand-in for the host platform: hears of the application's write actions.
package com.intellij.openapi.application;

public interface ApplicationListener {
  default void writeActionStarted(Object action) {
  }

  default void writeActionFinished(Object action) {
  }
}
