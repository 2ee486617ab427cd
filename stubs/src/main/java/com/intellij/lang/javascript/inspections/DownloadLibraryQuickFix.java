// Stand-in for the JavaScript language core: the library-download quick fix's status message; there is no balloon here, so it is logged.
package com.intellij.lang.javascript.inspections;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;

public final class DownloadLibraryQuickFix {
  private static final Logger LOG = Logger.getInstance(DownloadLibraryQuickFix.class);

  private DownloadLibraryQuickFix() {
  }

  /** Tells the status [message] of a download of its [type]; [hideOnClick] says whether a click closes it. */
  public static void showStatus(Project project, Editor editor, String message, MessageType type, boolean hideOnClick) {
    if (type == MessageType.ERROR) LOG.warn(message);
    else LOG.info(message);
  }
}
