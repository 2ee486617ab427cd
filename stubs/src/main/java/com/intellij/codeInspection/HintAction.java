// Stand-in for the host platform: an intention that may also show a hint over the editor before it is chosen.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;

public interface HintAction extends IntentionAction {
  /** Shows the hint in [editor]; whether it was shown. */
  boolean showHint(Editor editor);
}
