// Stand-in for the host platform: how an action is shown in the list of fixes: its text and where it stands.
package com.intellij.modcommand;

import com.intellij.codeInsight.intention.PriorityAction;

public record Presentation(String name, PriorityAction.Priority priority) {
  public static Presentation of(String name) {
    return new Presentation(name, PriorityAction.Priority.NORMAL);
  }

  public Presentation withPriority(PriorityAction.Priority priority) {
    return new Presentation(name, priority);
  }
}
