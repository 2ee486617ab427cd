// Stand-in for the host platform: how a completion item shows in the list: its text, boldness, tail, type and icon.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public class LookupElementPresentation {
  private String myItemText;
  private boolean myItemTextBold;
  private String myTailText;
  private String myTypeText;
  private Icon myIcon;

  public String getItemText() { return myItemText; }

  public void setItemText(String itemText) { myItemText = itemText; }

  public boolean isItemTextBold() { return myItemTextBold; }

  public void setItemTextBold(boolean bold) { myItemTextBold = bold; }

  public String getTailText() { return myTailText; }

  public void setTailText(String tailText) { myTailText = tailText; }

  public String getTypeText() { return myTypeText; }

  public void setTypeText(String typeText) { myTypeText = typeText; }

  public Icon getIcon() { return myIcon; }

  public void setIcon(Icon icon) { myIcon = icon; }
}
