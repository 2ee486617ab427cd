package com.intellij.ide.survey.trial;

/** A message of a tip: its primary text and the secondary text below it. */
public class MessageEntry {
  /**
   * Both texts are kept as given. Nothing checks them, so either may be null.
   */
  private final String primaryText;
  private final String secondaryText;

  public MessageEntry(String primaryText, String secondaryText) {
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public String getPrimaryText() {
    return primaryText;
  }

  public String getSecondaryText() {
    return secondaryText;
  }
}
