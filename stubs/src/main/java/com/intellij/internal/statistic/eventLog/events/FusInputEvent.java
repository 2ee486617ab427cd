// Stand-in for the host platform: the input of a usage event.
package com.intellij.internal.statistic.eventLog.events;

import java.awt.event.ActionEvent;

/** The input that started an action, as usage statistics record it. */
public final class FusInputEvent {
  private final String place;

  private FusInputEvent(String place) {
    this.place = place;
  }

  public static FusInputEvent from(ActionEvent event) {
    return event == null ? null : new FusInputEvent(event.getActionCommand());
  }
}
