// Stand-in for the host platform: opens what a context selects in the editor split on the right.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;

public interface OpenInRightSplitActionProvider {
  DataKey<OpenInRightSplitActionProvider> DATA_KEY = DataKey.create("OpenInRightSplitActionProvider");

  boolean canOpenInRightSplit(AnActionEvent e);

  boolean openInRightSplit(AnActionEvent e);
}
