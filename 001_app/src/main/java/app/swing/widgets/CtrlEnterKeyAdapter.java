/*
 * Submits the editor panel when Enter is pressed while Ctrl is held.
 */
package app.swing.widgets;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for CTRL-Enter and initiates a submit action.
 *
 */
class CtrlEnterKeyAdapter extends KeyAdapter {

  private final EditorPanel panel;

  CtrlEnterKeyAdapter(EditorPanel panel) {
    super();
    this.panel=panel;
  }

  public void keyPressed(KeyEvent event) {
    if(KeyEvent.VK_ENTER==event.getKeyCode()) {
      // This is an exact comparison, so Ctrl combined with Shift or Alt gives other modifiers and
      // those keystrokes do not submit.
      if(InputEvent.CTRL_MASK==event.getModifiers())
        panel.submit();
    }
  }
}
