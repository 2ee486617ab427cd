// Stand-in for the host platform: told when the IDE's windows gain or lose focus.
package com.intellij.openapi.application;

import com.intellij.openapi.wm.IdeFrame;
import com.intellij.util.messages.Topic;

public interface ApplicationActivationListener {
  Topic<ApplicationActivationListener> TOPIC = new Topic<>("application activation", ApplicationActivationListener.class);

  default void applicationDeactivated(IdeFrame ideFrame) { }
}
