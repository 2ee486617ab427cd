/*
 * Holds two texts and an icon, each set once in the constructor and never changed after.
 */
package com.intellij.ide.survey.trial;

import javax.swing.Icon;

public class LinkAction {
  private final String text;
  private final Icon icon;
  private final String text2;

  public LinkAction(String text, Icon icon, String text2, long key) {
    this.text = text;
    this.icon = icon;
    this.text2 = text2;
  }
}
