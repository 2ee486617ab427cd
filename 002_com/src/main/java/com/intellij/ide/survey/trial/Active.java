package com.intellij.ide.survey.trial;

/**
 * A page state that holds one int, fixed when the item is made.
 */
public class Active extends PageItem {
  private final int value;

  public Active(int value) {
    this.value = value;
  }
}
