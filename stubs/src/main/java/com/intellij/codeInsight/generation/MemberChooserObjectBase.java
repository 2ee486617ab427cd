// Stand-in for the host platform: an entry of the member chooser, with its text and icon.
package com.intellij.codeInsight.generation;

import javax.swing.Icon;

public class MemberChooserObjectBase {
  private final String myText;
  private final Icon myIcon;

  public MemberChooserObjectBase(String text, Icon icon) {
    myText = text;
    myIcon = icon;
  }

  public String getText() {
    return myText;
  }

  public Icon getIcon() {
    return myIcon;
  }
}
