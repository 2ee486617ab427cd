// Stand-in for the host platform: the shortcuts that every part of the UI shares.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;
import java.awt.event.KeyEvent;

public final class CommonShortcuts {
  public static final ShortcutSet ENTER = of(KeyEvent.VK_ENTER);
  public static final ShortcutSet ESCAPE = of(KeyEvent.VK_ESCAPE);

  private CommonShortcuts() {
  }

  public static ShortcutSet getMoveUp() {
    return of(KeyEvent.VK_UP);
  }

  public static ShortcutSet getMoveDown() {
    return of(KeyEvent.VK_DOWN);
  }

  private static ShortcutSet of(int keyCode) {
    KeyStroke[] strokes = {KeyStroke.getKeyStroke(keyCode, 0)};
    return () -> strokes.clone();
  }
}
