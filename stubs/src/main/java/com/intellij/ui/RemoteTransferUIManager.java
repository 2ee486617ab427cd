// Stand-in for the host platform: the marks that components and editors carry for how a remote client shows them
// (as its own controls, or drawn by the host).
package com.intellij.ui;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Key;
import javax.swing.JComponent;

public class RemoteTransferUIManager {
  private static final String WELL_BE_CONTROLIZABLE = "RemoteTransferUIManager.wellBeControlizable";
  private static final String FORBID_BE_CONTROLIZATION_IN_LUX = "RemoteTransferUIManager.forbidBeControlizationInLux";
  private static final String PAINTED_QUICKLY = "RemoteTransferUIManager.paintedQuickly";
  private static final Key<Boolean> EDITOR_FORBID_BE_CONTROLIZATION_IN_LUX = Key.create(FORBID_BE_CONTROLIZATION_IN_LUX);

  /** Whether a client shows the component well as its own control. */
  public static boolean isWellBeControlizable(JComponent component) {
    return Boolean.TRUE.equals(component.getClientProperty(WELL_BE_CONTROLIZABLE));
  }

  /** Whether a client must show the component as the host draws it, in a mirrored window. */
  public static boolean isBeControlizationForbiddenInLux(JComponent component) {
    return Boolean.TRUE.equals(component.getClientProperty(FORBID_BE_CONTROLIZATION_IN_LUX));
  }

  public static boolean isBeControlizationForbiddenInLux(Editor editor) {
    return Boolean.TRUE.equals(editor.getUserData(EDITOR_FORBID_BE_CONTROLIZATION_IN_LUX));
  }

  /** Whether the component paints fast enough to be drawn by the host while a client shows it. */
  public static boolean isPaintedQuickly(JComponent component) {
    return Boolean.TRUE.equals(component.getClientProperty(PAINTED_QUICKLY));
  }
}
