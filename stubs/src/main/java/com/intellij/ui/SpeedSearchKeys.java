// Stand-in for the host platform: type-to-find: typing selects the first item whose text starts with
// what was typed; a control key starts over.
package com.intellij.ui;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

final class SpeedSearchKeys {
  static void install(Component component, IntSupplier count, IntFunction<String> text, IntConsumer select) {
    component.addKeyListener(new KeyAdapter() {
      private final StringBuilder typed = new StringBuilder();

      @Override
      public void keyTyped(KeyEvent e) {
        if (Character.isISOControl(e.getKeyChar())) { typed.setLength(0); return; }
        typed.append(e.getKeyChar());
        for (int i = 0; i < count.getAsInt(); i++) {
          String itemText = text.apply(i);
          if (itemText != null && itemText.regionMatches(true, 0, typed.toString(), 0, typed.length())) {
            select.accept(i);
            return;
          }
        }
      }
    });
  }
}
