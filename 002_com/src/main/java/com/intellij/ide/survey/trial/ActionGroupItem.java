package com.intellij.ide.survey.trial;

import java.util.List;

/** The text of a licence banner and the quick steps it offers. */
public class ActionGroupItem {
  private final String description;
  /**
   * ActionItem here is com.intellij.ide.survey.trial.ActionItem, from this package, not
   * com.intellij.ide.remote2.ActionItem.
   */
  private final List<ActionItem> actions;
  private final boolean closeable;

  public ActionGroupItem(String description, List<ActionItem> actions, boolean closeable) {
    this.description = description;
    this.actions = actions;
    this.closeable = closeable;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Returns the list as passed, with no copy, so the caller and this item share it.
   */
  public List<ActionItem> getAction() {
    return actions;
  }

  /**
   * Fixed at construction, because the field is final.
   */
  public boolean isCloseable() {
    return closeable;
  }
}
