/*
 * Maps, per client and project, the ids of a client's file editors to the host editors behind
 * them; bind, unbind and get just write, remove or read that map.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.ide.model.RdFileEditorId
import java.util.concurrent.ConcurrentHashMap

/** The editors on the host that a client's file editors show, by the ids the client knows them by. */
class BackendFileEditorHost private constructor() {
  private val editors = ConcurrentHashMap<RdFileEditorId, Editor>()

  fun bindEditor(id: RdFileEditorId, editor: Editor) {
    // Binding an id again replaces its editor.
    editors[id] = editor
  }

  fun unbindEditor(id: RdFileEditorId) {
    editors.remove(id)
  }

  fun getEditor(id: RdFileEditorId): Editor? = editors[id]

  companion object {
    private val hosts = ConcurrentHashMap<Pair<ClientId, Project>, BackendFileEditorHost>()

    /**
     * The two-argument remove drops only this host, so a newer instance under the same key
     * survives disposal of the old session.
     */
    @JvmStatic
    fun getInstance(session: ClientProjectSession): BackendFileEditorHost =
      hosts.computeIfAbsent(session.clientId to session.project) { key ->
        BackendFileEditorHost().also { host -> Disposer.register(session) { hosts.remove(key, host) } }
      }
  }
}
