/*
 * Mirrors backend command and undo activity to every remote client as patch items, so each
 * client's undo state can follow the backend. Each UndoSpy hook first checks that the event is for
 * this spy's project. commandStarted opens a patch session per remote client and pushes a start
 * descriptor. undoableActionAdded then pushes action updates, and commandFinished pushes an update
 * and a finish descriptor before closing the session. Both of these later hooks go through
 * withSession without isStart, so they reach only clients whose engine has a current session.
 * Session labels and descriptor names come from decryptString, which decodes entries of a table
 * filled once in the companion's init.
 */
package com.jetbrains.rdserver.undo

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.command.impl.UndoSpy
import com.intellij.openapi.command.impl.UndoableActionType
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.command.undo.UndoableAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.actionSystem.DocCommandGroupId
import com.intellij.openapi.editor.actions.EditorActionUtil
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.rd.ide.model.RdCmdGroupId
import com.jetbrains.rd.ide.model.RdCmdItem
import com.jetbrains.rd.ide.model.RdDelGroupId
import com.jetbrains.rd.ide.model.RdDocGroupId
import com.jetbrains.rd.ide.model.RdEdtGroupId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.RdIntGroupId
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorFinish
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorStart
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorUpdate
import com.jetbrains.rd.ide.model.RdPatchItem
import com.jetbrains.rd.ide.model.RdPatchUndoableActionUpdate
import com.jetbrains.rd.ide.model.RdStringGroupId
import com.jetbrains.rd.ide.model.RdTrnspGroupId
import com.jetbrains.rd.ide.model.RdUndoGroupId
import com.jetbrains.rd.ide.requests.RdPatchEngine
import com.jetbrains.rd.platform.getOrCreateRdProjectId
import com.jetbrains.rdserver.editors.getTextControlId
import com.jetbrains.rdserver.requests.BackendPatchEngineHost
import com.jetbrains.rdserver.requests.getEngine
import com.jetbrains.rdserver.vfs.bind

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.annotations.ApiStatus

/**
 * Transforms local undo stack contents to pack of RDP commands that should be sent to frontend for updating it.
 */
@ApiStatus.Experimental
class BackendUndoSpy(
  private val project: Project,
) : UndoSpy {
  /**
   * The cast throws ClassCastException if the UndoManager registered for the project is not a
   * BackendUndoManager.
   */
  private fun undoManager(): BackendUndoManager = UndoManager.getInstance(project) as BackendUndoManager

  /**
   * Nothing is pushed on a merger flush; only command boundaries, undoable actions and undo/redo
   * are mirrored.
   */
  override fun commandMergerFlushed(project: Project?) {
  }

  override fun undoRedoPerformed(
    project: Project?,
    editor: FileEditor?,
    isUndo: Boolean,
  ) {
    // Events from other projects or with a null project are ignored; every hook starts with this
    // check.
    if (this.project != project) return
    if (!isBackendFirstUndoSupported()) return
    // An undo or redo that the undo manager is running for a frontend request produces no
    // start/finish pair here.
    if (undoManager().isFrontendRequestProcessing) return

    // This is null when the editor is not a TextEditor or its editor has no text control id.
    val controlId = (editor as? TextEditor)?.editor?.getTextControlId()

    // A given editor without a control id stops the hook, but a null editor goes on with a null
    // control id inside RdUndoGroupId.
    if (editor != null && controlId == null) return

    val projectId = project.getOrCreateRdProjectId()

    // Pushes a start descriptor with an empty name and the undo group, then finishes it at once
    // with no actions in between.
    withStartSession(decryptString(665311320 + (-6672).toChar().code, -665442390 - -(-2301).toChar().code, 101202979779177L.toInt())) { session ->
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorStart("", RdUndoGroupId(controlId, isUndo), projectId)))
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorFinish(projectId)))
    }

    // The empty block means only closeCurrentSession runs, and only on clients whose engine has a
    // current session.
    withCloseSession(decryptString(665311320 + (-6671).toChar().code, -665442390 - -(-265).toChar().code, 101202979779177L.toInt())) {}
  }

  override fun commandStarted(
    project: Project?,
    undoConfirmationPolicy: UndoConfirmationPolicy,
  ) {
    if (this.project != project) return
    // While backend-first undo or redo runs, the commands it executes are not reported as new
    // commands.
    if (isUndoRedoBackendFirstInProgress()) return
    // orEmpty matters because Kotlin string concatenation would otherwise append a null name as
    // the text "null".
    val commandName = CommandProcessor.getInstance().currentCommandName.orEmpty()
    withStartSession(decryptString(1371385410 + (-16234).toChar().code, 1371385410 + (-20872).toChar().code, 62115188450045L.toInt()) + commandName) { session ->
      val projectId = project.getOrCreateRdProjectId()
      // Only transparent actions get a group id at start; otherwise null is sent, and
      // commandFinished later supplies the group from getGroupId.
      val id = if (CommandProcessor.getInstance().isUndoTransparentActionInProgress) RdTrnspGroupId() else null
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorStart(decryptString(-33553920 - 27940, -33553920 - 593, 80315854870769L.toInt()) + commandName, id, projectId)))
    }
  }

  /**
   * Each affected document is mapped to a file id for the session; documents without one are
   * dropped, and a null element in the list throws at the !! operator. For example, with two
   * documents of which one is unbound, an update with one id is sent; if both are unbound, nothing
   * is sent.
   */
  override fun undoableActionAdded(project: Project?, action: UndoableAction, type: UndoableActionType) {
    if (this.project != project) return
    if (isUndoRedoBackendFirstInProgress()) return
    withSession { session ->
      val ids = action.affectedDocuments?.mapNotNull { getFileId(session, it!!) }?.toList()
      // actions without affected documents are still reported, only an empty file list is skipped
      if (ids == null || ids.isNotEmpty()) {
        pushChange(session,
                   RdCmdItem(
                     RdPatchUndoableActionUpdate(
                       type.toString(),
                       ids,
                       action.isGlobal,
                       project.getOrCreateRdProjectId()
                     )
                   ))
      }
    }
  }

  override fun commandFinished(project: Project?, commandName: String?, commandGroupId: Any?, isTransparent: Boolean) {
    if (this.project != project) return
    if (isUndoRedoBackendFirstInProgress()) return
    // This name only labels the session being closed; it is not null-checked, so a null name is
    // appended as "null". The descriptor itself uses the commandName parameter.
    val affectedCommandName = CommandProcessor.getInstance().currentCommandName
    withCloseSession(decryptString(-2144436270 - 27359, 2144436270 + 2125, 25617335474385L.toInt()) + affectedCommandName) { session ->
      pushChange(
        session,
        RdCmdItem(
          RdPatchCmdDescriptorUpdate(
            decryptString(-1281471390 - -(-4773).toChar().code, -1281471390 - -(-18954).toChar().code, 121619307525526L.toInt()) + commandName,
            getGroupId(session, commandGroupId, isTransparent),
            project.getOrCreateRdProjectId()
          )
        )
      )
      // The finish is pushed inside the block, which withCloseSession runs before it closes the
      // session, so the update and finish reach the client while the session is still open.
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorFinish(project.getOrCreateRdProjectId())))
    }
  }

  private fun getFileId(session: ClientAppSession, docRef: DocumentReference): RdFileId? {
    return undoManager().getFileId(session, docRef)
  }

  /**
   * The order of checks decides the result: transparency wins over any group id, the two editor
   * group constants are matched by identity, and DocCommandGroupId returns null before the
   * Document check. For example, the string "typing" gives RdStringGroupId("typing"), and 5 gives
   * RdIntGroupId(5).
   */
  private fun getGroupId(session: ClientAppSession, commandGroupId: Any?, isTransparent: Boolean): RdCmdGroupId? {
    if (isTransparent) return RdTrnspGroupId()
    if (commandGroupId === EditorActionUtil.EDIT_COMMAND_GROUP) return RdEdtGroupId()
    if (commandGroupId === EditorActionUtil.DELETE_COMMAND_GROUP) return RdDelGroupId()
    if (commandGroupId is DocCommandGroupId) return null
    if (commandGroupId is String) return RdStringGroupId(commandGroupId)
    if (commandGroupId is Int) return RdIntGroupId(commandGroupId)
    if (commandGroupId is Document) return getDocumentGroupId(session, commandGroupId)
    return null
  }

  /**
   * Returns null when the document has no backing file or the file cannot be bound for this client
   * session.
   */
  private fun getDocumentGroupId(session: ClientAppSession, document: Document): RdDocGroupId? {
    val file = FileDocumentManager.getInstance().getFile(document) ?: return null
    val fileId = file.bind(session) ?: return null
    return RdDocGroupId(fileId)
  }

  /**
   * Runs the block for every remote session, whether or not a patch session is current there. The
   * label is built as prefix, then name, then separator, then client id.
   */
  private fun withStartSession(name: String, block: (ClientAppSession) -> Unit) {
    withSession(true) { session ->
      val clientId = session.clientId
      val sessionName = decryptString(-119666910 + -(-24904).toChar().code, 119666910 + (-1806).toChar().code, 126705710474307L.toInt()) + name +
                        decryptString(-119666910 + -(-24905).toChar().code, 119666910 + (-10248).toChar().code, 126705710474307L.toInt()) + clientId
      // The coroutine runs on the EDT with the client id context. UNDISPATCHED makes it begin in
      // the caller's frame, up to its first suspension.
      BackendPatchEngineHost.getInstance(session).scope.launch(Dispatchers.EDT + ClientId.coroutineContext(), CoroutineStart.UNDISPATCHED) {
        session.startSessionCoroutine(sessionName, block)
      }
    }
  }

  /**
   * The block runs before closeCurrentSession, so callers can still push into the session that is
   * closing.
   */
  private fun withCloseSession(name: String, block: (ClientAppSession) -> Unit) {
    withSession { session ->
      block(session)
      session.getEngine().closeCurrentSession(
        decryptString(1943243820 + 9035, 1943243820 + 8725, 45558661374784L.toInt()) + name +
        decryptString(1943243820 + 9034, -1943243820 - 2271, 45558661374784L.toInt()) + session.clientId)
    }
  }

  /**
   * Iterates the application's remote client sessions. Without isStart, a session is skipped
   * unless its engine, cast to RdPatchEngine, has a current session; the cast throws for any other
   * engine type.
   */
  private fun withSession(isStart: Boolean = false, block: (ClientAppSession) -> Unit) {
    ClientSessionsUtil.forEachSession(application, ClientKind.REMOTE) { session ->
      if (isStart) {
        block(session)
      }
      else {
        (session.getEngine() as RdPatchEngine).currentSession?.let {
          block(session)
        }
      }
    }
  }

  /**
   * Appends to the engine's current change scope; callers reach this only inside a session block.
   */
  private fun pushChange(session: ClientAppSession, step: RdPatchItem) {
    session.getEngine().currentChangeScope.pushChange(step)
  }

  // Backend-first undo is currently switched off
  private fun isBackendFirstUndoSupported(): Boolean = false

  /**
   * This is true only when backend-first undo is supported and the undo manager is currently
   * undoing or redoing.
   */
  private fun isUndoRedoBackendFirstInProgress(): Boolean =
    isBackendFirstUndoSupported() && (undoManager().isUndoInProgress() || undoManager().isRedoInProgress())

  /**
   * Both arrays have 20 slots indexed alike. encryptedStrings is filled by unpackStrings in init,
   * and decryptedStrings caches each decoded entry the first time it is asked for.
   */
  companion object {
    private val encryptedStrings = arrayOfNulls<String>(20)
    private val decryptedStrings = arrayOfNulls<String>(20)

    // The second run starts at the index returned by the first, so the two runs fill consecutive
    // slots.
    init {
      // the string table is packed in two runs, each masked with its own key
      val unpacked = unpackStrings("", 7, 15, 0)
      unpackStrings("", 'P'.code, 3, unpacked)
    }

    // Companion initializers run in textual order, so this call comes after init has filled
    // encryptedStrings; moving it above init would hit a null slot.
    private val BACKEND_COMMAND_PREFIX: String = decryptString(446273687, -446277832, 68509469627555L.toInt())

    // Each run is a sequence of entries, every entry after the first is preceded by its length
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, start: Int): Int {
      // count is the next free slot, and it is returned so that a following run can continue from
      // there. Writing past 20 entries throws.
      var count = start
      var length = firstLength
      var position = 0
      while (true) {
        // Each entry is length characters taken from the current position.
        val chars = packed.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          // The mask cycles with position modulo 7. For example, at index 8 the mask is 33, so
          // with key 15 each such character is XORed with 15 xor 33 = 46.
          val mask = when (i % 7) { 0 -> 89; 1 -> 33; 2 -> 37; 3 -> 108; 4 -> 119; 5 -> 4; else -> 108 }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        encryptedStrings[count++] = String(chars).intern()
        position += length
        if (position >= packed.length) return count
        // The character right after an entry holds the next entry's length as its code, and
        // position then skips past it.
        length = packed[position].code
        position++
      }
    }

    private fun decryptString(index: Int, key: Int, salt: Int): String {
      // The slot must come out in 0..19; any other value throws on array access.
      val slot = (index xor salt xor 0x4c27) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The shift is looked up from a fixed table by the low byte of the entry's first
        // character.
        val shift = when (chars[0].code and 0xff) {
          0 -> 94; 1 -> 133; 2 -> 27; 3 -> 134; 4 -> 181; 5 -> 2; 6 -> 152; 7 -> 160; 8 -> 113; 9 -> 216
          10 -> 91; 11 -> 196; 12 -> 57; 13 -> 56; 14 -> 7; 15 -> 217; 16 -> 44; 17 -> 90; 18 -> 123; 19 -> 59
          20 -> 21; 21 -> 202; 22 -> 241; 23 -> 52; 24 -> 240; 25 -> 83; 26 -> 127; 27 -> 146; 28 -> 51; 29 -> 151
          30 -> 220; 31 -> 45; 32 -> 34; 33 -> 47; 34 -> 97; 35 -> 82; 36 -> 254; 37 -> 186; 38 -> 253; 39 -> 242
          40 -> 179; 41 -> 229; 42 -> 227; 43 -> 4; 44 -> 42; 45 -> 140; 46 -> 122; 47 -> 74; 48 -> 1; 49 -> 112
          50 -> 20; 51 -> 95; 52 -> 18; 53 -> 199; 54 -> 85; 55 -> 139; 56 -> 22; 57 -> 30; 58 -> 156; 59 -> 29
          60 -> 164; 61 -> 124; 62 -> 39; 63 -> 131; 64 -> 144; 65 -> 5; 66 -> 43; 67 -> 26; 68 -> 41; 69 -> 222
          70 -> 28; 71 -> 36; 72 -> 63; 73 -> 46; 74 -> 142; 75 -> 190; 76 -> 119; 77 -> 128; 78 -> 114; 79 -> 205
          80 -> 100; 81 -> 221; 82 -> 185; 83 -> 239; 84 -> 102; 85 -> 38; 86 -> 237; 87 -> 213; 88 -> 252; 89 -> 149
          90 -> 48; 91 -> 238; 92 -> 40; 93 -> 118; 94 -> 226; 95 -> 8; 96 -> 117; 97 -> 250; 98 -> 183; 99 -> 10
          100 -> 143; 101 -> 230; 102 -> 255; 103 -> 66; 104 -> 65; 105 -> 224; 106 -> 192; 107 -> 98; 108 -> 70; 109 -> 81
          110 -> 121; 111 -> 153; 112 -> 19; 113 -> 170; 114 -> 116; 115 -> 158; 116 -> 60; 117 -> 180; 118 -> 243; 119 -> 245
          120 -> 69; 121 -> 96; 122 -> 80; 123 -> 105; 124 -> 93; 125 -> 79; 126 -> 209; 127 -> 167; 128 -> 14; 129 -> 32
          130 -> 130; 131 -> 6; 132 -> 103; 133 -> 120; 134 -> 232; 135 -> 172; 136 -> 210; 137 -> 208; 138 -> 92; 139 -> 249
          140 -> 155; 141 -> 62; 142 -> 193; 143 -> 55; 144 -> 78; 145 -> 191; 146 -> 200; 147 -> 126; 148 -> 89; 149 -> 195
          150 -> 53; 151 -> 37; 152 -> 71; 153 -> 171; 154 -> 248; 155 -> 173; 156 -> 218; 157 -> 12; 158 -> 72; 159 -> 233
          160 -> 231; 161 -> 215; 162 -> 201; 163 -> 225; 164 -> 16; 165 -> 150; 166 -> 236; 167 -> 58; 168 -> 234; 169 -> 223
          170 -> 182; 171 -> 77; 172 -> 178; 173 -> 161; 174 -> 115; 175 -> 137; 176 -> 31; 177 -> 101; 178 -> 111; 179 -> 246
          180 -> 197; 181 -> 188; 182 -> 109; 183 -> 135; 184 -> 73; 185 -> 169; 186 -> 107; 187 -> 9; 188 -> 3; 189 -> 84
          190 -> 247; 191 -> 24; 192 -> 11; 193 -> 0; 194 -> 175; 195 -> 75; 196 -> 168; 197 -> 13; 198 -> 157; 199 -> 211
          200 -> 76; 201 -> 54; 202 -> 184; 203 -> 206; 204 -> 125; 205 -> 154; 206 -> 228; 207 -> 174; 208 -> 219; 209 -> 148
          210 -> 110; 211 -> 189; 212 -> 99; 213 -> 15; 214 -> 132; 215 -> 23; 216 -> 244; 217 -> 17; 218 -> 187; 219 -> 35
          220 -> 165; 221 -> 177; 222 -> 176; 223 -> 235; 224 -> 162; 225 -> 204; 226 -> 49; 227 -> 136; 228 -> 64; 229 -> 207
          230 -> 104; 231 -> 141; 232 -> 25; 233 -> 159; 234 -> 61; 235 -> 108; 236 -> 88; 237 -> 129; 238 -> 67; 239 -> 147
          240 -> 251; 241 -> 106; 242 -> 138; 243 -> 194; 244 -> 212; 245 -> 214; 246 -> 198; 247 -> 50; 248 -> 87; 249 -> 166
          250 -> 145; 251 -> 33; 252 -> 68; 253 -> 86; 254 -> 203; else -> 163
        }
        val mixed = key xor salt
        // Subtraction can go negative and is wrapped back into 0..255; for example, a low byte of
        // 10 with a shift of 27 gives -17, which becomes 239.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each character is decoded, its key is
        // rotated right by 3 within 8 bits and XORed with the decoded character; for example, a
        // key of 1 rotates to 32. Each decoded character therefore shapes the key for the next
        // character of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Caching means each slot is decoded at most once, and later calls return the stored
        // interned string.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
