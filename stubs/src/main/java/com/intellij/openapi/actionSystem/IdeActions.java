// Stand-in for the host platform: the ids of the platform's actions.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
  String ACTION_SHOW_INTENTION_ACTIONS = "ShowIntentionActions";
  String ACTION_STOP_PROGRAM = "Stop";
}
