// Stand-in for the host platform: the layout of a run tab: its contents (console, test tree, ...).
package com.intellij.execution.ui;

import com.intellij.openapi.util.ActionCallback;
import com.intellij.ui.content.Content;

public interface RunnerLayoutUi {
  Content[] getContents();

  /** Selects [content] and gives it the focus; the callback finishes once it has. */
  ActionCallback selectAndFocus(Content content, boolean requestFocus, boolean forced);
}
