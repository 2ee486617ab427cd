/*
 * Turns a model holding an optional file editor id back into a status bar for actions. Each read
 * of data builds a new mock status bar for the session's project, bound to that editor when one is
 * found.
 */
package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.wm.StatusBar
import com.jetbrains.rd.ide.model.RdFileEditorId
import com.jetbrains.rd.ide.model.StatusBarTimestampModel
import com.jetbrains.rdserver.actions.ActionTimestamp
import com.jetbrains.rdserver.actions.ActionTimestampKey
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHost

internal class StatusBarTimestamp(private val session: ClientProjectSession, fileEditorId: RdFileEditorId?) :
  ActionTimestamp<StatusBarTimestampModel>(NAME, StatusBarTimestampModel(fileEditorId)) {
  companion object {
    val NAME = ActionTimestampKey<StatusBarTimestamp, StatusBarTimestampModel>(PlatformDataKeys.STATUS_BAR.name)
  }

  override val data: StatusBar?
    get() {
      // The editor is null while ProjectTimestamp.active is set, when the model has no editor id,
      // or when the host lookup returns none.
      val editor = if (ProjectTimestamp.active) null else model.fileEditorId
        ?.let { BackendFileEditorHost.getInstance(session).getEditor(it) }
      return BackendMockStatusBar(session.getProject(), editor)
    }
}
