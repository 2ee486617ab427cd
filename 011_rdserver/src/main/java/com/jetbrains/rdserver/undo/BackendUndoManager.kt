package com.jetbrains.rdserver.undo

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.command.undo.UndoManager
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rdserver.requests.getEngine
import com.jetbrains.rdserver.vfs.bind

/** The undo manager of a project on the host, as its clients see it. */
class BackendUndoManager : UndoManager() {
  /** Whether an undo or redo that a client asked for runs now. */
  @Volatile
  var isFrontendRequestProcessing: Boolean = false

  /**
   * Volatile so the getters on any thread see the latest value.
   */
  @Volatile
  private var undoInProgress = false

  @Volatile
  private var redoInProgress = false

  fun isUndoInProgress(): Boolean = undoInProgress

  fun isRedoInProgress(): Boolean = redoInProgress

  /**
   * Null when the reference has no file; otherwise the id is the file's host path.
   */
  fun getFileId(session: ClientAppSession, docRef: DocumentReference): RdFileId? = docRef.file?.bind(session)
}

/** Opens a patch session named [name] for this client and runs [block] in it. */
internal fun ClientAppSession.startSessionCoroutine(name: String, block: (ClientAppSession) -> Unit) {
  // The session is started before block runs, so block runs inside it.
  getEngine().startSession(name)
  block(this)
}
