// Stand-in for the host platform: the panel of a "new item" popup, whose apply action creates the item.
package com.intellij.ide.ui.newItemPopup;

import com.intellij.util.Consumer;

import javax.swing.JPanel;
import java.awt.event.InputEvent;

public class NewItemSimplePopupPanel extends JPanel {
  protected Consumer<? super InputEvent> myApplyAction;

  public Consumer<? super InputEvent> getApplyAction() {
    return myApplyAction;
  }

  public void setApplyAction(Consumer<? super InputEvent> applyAction) {
    myApplyAction = applyAction;
  }
}
