/*
 * Shows the module scope selection component in an OK/Cancel dialog and returns the roots it has
 * selected when OK is chosen. With no display it returns null at once, the same as a cancel, so
 * callers can't tell the two apart.
 */
package com.intellij.javascript.nodejs.settings.nodeCoreLibrary;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.libraries.ui.ModuleScopeSelectionView;

import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks where the Node.js core library applies; the roots chosen, or null when cancelled. */
public final class MultiModuleNodeCoreLibraryMappingsView {
  private final ModuleScopeSelectionView myScopeView;

  public MultiModuleNodeCoreLibraryMappingsView(@NotNull Project project, @NotNull ModuleScopeSelectionView scopeView) {
    myScopeView = scopeView;
  }

  public @Nullable List<VirtualFile> getRoots() {
    // JOptionPane can't show a dialog in a headless environment, so this returns before trying.
    if (GraphicsEnvironment.isHeadless()) {
      return null;
    }
    int answer = JOptionPane.showConfirmDialog(null, myScopeView.getComponent(),
                                               JavaScriptBundle.message("settings.nodejs.coding.assistance.label"),
                                               JOptionPane.OK_CANCEL_OPTION);
    // Closing the dialog in any way other than OK, the window's close box included, also gives
    // null.
    return answer == JOptionPane.OK_OPTION ? myScopeView.getSelectedRoots() : null;
  }
}
