// Stand-in for the host platform: a text field with history and a browse button (the button opens nothing here).
package com.intellij.ui;

import javax.swing.JPanel;
import java.awt.BorderLayout;

public class TextFieldWithHistoryWithBrowseButton extends JPanel {
  private final TextFieldWithHistory myChildComponent = new TextFieldWithHistory();

  public TextFieldWithHistoryWithBrowseButton() {
    super(new BorderLayout());
    add(myChildComponent, BorderLayout.CENTER);
  }

  public TextFieldWithHistory getChildComponent() {
    return myChildComponent;
  }

  public String getText() {
    return myChildComponent.getText();
  }

  public void setText(String text) {
    myChildComponent.setText(text);
  }

  /** Shows [text] and puts it first in the history. */
  public void setTextAndAddToHistory(String text) {
    myChildComponent.setTextAndAddToHistory(text);
  }
}
