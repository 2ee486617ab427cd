/*
 * Routes Enter and Escape presses in a text area to the outer editor support. Escape calls
 * finishEditing(false), and what Enter does depends on singleLineMode.
 */
package app.graph;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import W.y.RoutingFlags;

class EditorKeyAdapter extends KeyAdapter {
   private final boolean singleLineMode;
   private final JTextArea editor;
   private final TextEditorSupport outer;

   EditorKeyAdapter(TextEditorSupport outer, boolean singleLineMode, JTextArea editor) {
      this.outer = outer;
      this.singleLineMode = singleLineMode;
      this.editor = editor;
   }

   public void keyPressed(KeyEvent e) {
      boolean flag = RoutingFlags.controlFlag;
      // Key code 10 is Enter. In single-line mode Ctrl or Shift plus Enter inserts a newline at
      // the caret, and plain Enter calls finishEditing(true). In multi-line mode it is the
      // reverse: plain Enter returns without acting, and Ctrl or Shift plus Enter finishes.
      if (e.getKeyCode() == 10) {
         if (this.singleLineMode) {
            if (e.isControlDown() || e.isShiftDown()) {
               this.editor.insert("\n", this.editor.getCaretPosition());
               if (!flag) {
                  return;
               }
            }

            this.outer.finishEditing(true);
            if (!flag) {
               return;
            }
         }

         if (!e.isControlDown() && !e.isShiftDown()) {
            return;
         }

         this.outer.finishEditing(true);
         if (!flag) {
            return;
         }
      }

      // Key code 27 is Escape.
      if (e.getKeyCode() == 27) {
         this.outer.finishEditing(false);
      }

   }
}
