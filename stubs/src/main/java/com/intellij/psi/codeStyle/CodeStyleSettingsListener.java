// Stand-in for the host platform: hears that a project's code style changed.
package com.intellij.psi.codeStyle;

import com.intellij.util.messages.Topic;

public interface CodeStyleSettingsListener {
  Topic<CodeStyleSettingsListener> TOPIC = new Topic<>("CodeStyleSettingsListener", CodeStyleSettingsListener.class);

  void codeStyleSettingsChanged(CodeStyleSettingsChangeEvent event);
}
