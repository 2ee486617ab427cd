// Stand-in for the host platform: the text that a component shows while it has nothing else to show.
package com.intellij.util.ui;

public class StatusText {
  private String myText = "";

  public String getText() {
    return myText;
  }

  public void clear() {
    myText = "";
  }

  public StatusText setText(String text) {
    myText = text;
    return this;
  }
}
