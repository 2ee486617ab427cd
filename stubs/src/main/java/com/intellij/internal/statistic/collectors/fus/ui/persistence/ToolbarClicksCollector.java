// Stand-in for the host platform: usage statistics of toolbar clicks; no statistics are collected here.
package com.intellij.internal.statistic.collectors.fus.ui.persistence;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;

import java.awt.event.InputEvent;

public final class ToolbarClicksCollector {
  private ToolbarClicksCollector() {
  }

  public static void record(AnAction action, String place, InputEvent event, DataContext context) {
  }
}
