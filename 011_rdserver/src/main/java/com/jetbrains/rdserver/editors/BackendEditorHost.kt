package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.model.TextControlId

/** The host's side of the editors that clients show. */
object BackendEditorHost {
  /** The id of the text control that shows [editor] on the session's client, or null if it shows none. */
  @JvmStatic
  fun textControlIdForSession(editor: Editor, session: ClientAppSession): TextControlId? = editor.getTextControlId()
}
