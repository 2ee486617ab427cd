/*
 * Decides which Swing components in a Lux window get replaced by a backend BeControl model, and
 * builds that binding. accept is asked about each component and accepts well-controlizable
 * components, permitted consoles, qualifying editors and JCEF panels. bind then converts an
 * accepted component with toBeModel, pauses its editor painting, and pairs the model with a host
 * component, all tied to one lifetime. Log message text comes from a companion string table that
 * is decoded on demand and cached per slot.
 */
package com.jetbrains.rdserver.lux.local

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.ui.RemoteTransferUIManager
import com.intellij.ui.jcef.JBCefBrowser
import com.jetbrains.rd.ide.model.LxLocalBeControl
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel

import java.awt.Component
import java.awt.Dialog
import java.awt.Window

import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.RootPaneContainer

internal class LuxBackendLocalBeControlBinder : LuxBackendLocalBinder {
  override fun accept(component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.AcceptBehavior =
    when {
      // The when takes the first matching branch, so a component approved here is accepted even if
      // it is a diff editor or sits in a modal window.
      RemoteTransferUIManager.isWellBeControlizable(component) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
      // Consoles are accepted unless Lux forbids BeControlization for them; the modal-window and
      // scroll-pane checks used for editors do not apply here.
      component is ConsoleViewImpl && shouldAcceptComponent(component) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
      component is EditorComponentImpl && shouldAcceptEditor(component, adapter) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
      // JCEF panels are accepted with no further check.
      component is JBCefBrowser.MyPanel -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
      else -> LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
    }

  /**
   * Whether the editor is converted to a BeControl.
   *
   * Editors forbidden in Lux, diff editors, editors in a settings host window or in a modal window,
   * and editors inside a scroll pane are rejected.
   */
  private fun shouldAcceptEditor(component: EditorComponentImpl, adapter: LuxComponentAdapter): Boolean {
    if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(component.editor)) {
      return false
    }
    if (component.editor.editorKind == EditorKind.DIFF) {
      return false
    }
    // If the window is not a RootPaneContainer, rootPane is null, the comparison below is false,
    // and this check does not reject the editor.
    val rootPane = (adapter.window as? RootPaneContainer)?.rootPane
    // Only a client property equal to Boolean true rejects; an absent or other value passes.
    val areEqual = rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true
    if (areEqual) {
      return false
    }
    if (adapter.window.isWindowOrItsAncestorModal()) {
      return false
    }
    // The walk starts at the editor's outer component and goes up through parents, so only a
    // scroll pane enclosing the whole editor counts.
    if (isInsideScrollPane(component.editor.component)) {
      return false
    }
    return true
  }

  private fun shouldAcceptComponent(component: JComponent): Boolean =
    RemoteTransferUIManager.isBeControlizationForbiddenInLux(component).not()

  private fun isInsideScrollPane(component: Component): Boolean =
    TreeTraverse.pathToRoot(component) { it.parent }.any { it is JScrollPane }

  override fun bind(
    lifetime: Lifetime,
    component: JComponent,
    adapter: LuxComponentAdapter,
  ): LuxBackendLocalBinder.BindingInfo? {
    // Without a session no model can be built, so an error naming the adapter is logged and null
    // means no binding.
    val session = adapter.session ?: run {
      logger.error(decryptString(772395510 - 3082, -772395510 - -5317, 4725236403061L.toInt()) + adapter)
      return null
    }
    // Conversion uses the LUX context and is bound to the same lifetime as the binding.
    val control = component.toBeModel(
      TrackOptions(session, context = BeConversionContext.LUX),
      lifetime = lifetime,
    )
    // Suppression shares the binding lifetime, so painting resumes when the binding ends.
    suppressPainting(component, lifetime)
    val hostComponent = getHostComponent(component)
    return LuxBackendLocalBinder.BindingInfo(LxLocalBeControl(control), hostComponent)
  }

  private fun suppressPainting(component: JComponent, lifetime: Lifetime) {
    // LanguageConsoleImpl is a ConsoleViewImpl, so its branch must stay above the ConsoleViewImpl
    // one, or its console input editor would keep painting.
    when (component) {
      is EditorComponentImpl -> suppressEditorPainting(component.editor, lifetime)
      is LanguageConsoleImpl -> {
        // Both the main editor and the console input editor are paused.
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
        suppressEditorPainting(component.consoleEditor as EditorImpl, lifetime)
      }
      is ConsoleViewImpl -> suppressEditorPainting(component.editor as EditorImpl, lifetime)
      is JBCefBrowser.MyPanel -> {
        // Nothing to suppress for JCEF panels.
      }
      else -> {
        // Other accepted components get no suppression; a warning naming the component is logged
        // only when it is not painted quickly.
        if (!RemoteTransferUIManager.isPaintedQuickly(component)) {
          logger.warn(decryptString(-1724881200 - 4918, 1724881200 + 22829, 64598878199055L.toInt()) + component)
        }
      }
    }
  }

  private fun suppressEditorPainting(editor: EditorImpl, lifetime: Lifetime) {
    // The opening runs only if the lifetime is still alive, and the termination action turns
    // painting back on when it ends, so suppression never outlives the binding.
    lifetime.bracketIfAlive(
      opening = { editor.suppressPainting(true) },
      terminationAction = { editor.suppressPainting(false) },
    )
  }

  /**
   * For an editor component the host is the editor's scroll pane; any other component is its own host.
   */
  private fun getHostComponent(component: JComponent): JComponent {
    if (component !is EditorComponentImpl) {
      return component
    }
    return component.editor.scrollPane
  }

  private fun Window.isWindowOrItsAncestorModal(): Boolean {
    // The sequence goes through this window and then its owners, ending at a null owner. For
    // example, a non-modal frame owned by a modal dialog counts as modal.
    generateSequence(this) { it.owner }.forEach { window ->
      if (window is Dialog && window.isModal) {
        return true
      }
    }
    return false
  }

  /**
   * State here is shared by every binder instance: the string tables, the per-slot cache and the
   * logger.
   */
  companion object {
    // Per-position masks for unpacking the packed string table.
    private val SEGMENT_MASKS = intArrayOf(6, 104, 50, 7, 44, 67, 30)

    // Substitution table picked by the first character of an encrypted string.
    private val CHAR_KEYS = intArrayOf(
      205, 56, 140, 109, 182, 21, 147, 32, 48, 26,
      174, 212, 196, 250, 229, 164, 226, 203, 163, 247,
      20, 215, 252, 188, 233, 101, 81, 7, 24, 159,
      198, 161, 78, 133, 42, 120, 74, 95, 123, 118,
      110, 0, 3, 179, 13, 106, 254, 107, 31, 73,
      199, 208, 227, 52, 15, 9, 202, 135, 206, 136,
      153, 77, 39, 158, 111, 49, 64, 65, 184, 70,
      193, 237, 93, 165, 245, 143, 154, 142, 22, 222,
      195, 139, 34, 28, 41, 231, 27, 209, 94, 102,
      98, 37, 83, 87, 162, 144, 246, 80, 171, 62,
      75, 236, 150, 103, 192, 186, 60, 173, 232, 105,
      18, 204, 169, 55, 114, 210, 248, 238, 38, 33,
      126, 124, 44, 180, 255, 235, 6, 213, 157, 200,
      146, 217, 72, 97, 117, 85, 108, 181, 197, 54,
      148, 190, 63, 17, 172, 207, 88, 61, 29, 242,
      201, 67, 194, 4, 132, 151, 253, 11, 138, 224,
      35, 82, 145, 46, 96, 166, 251, 230, 8, 90,
      47, 1, 69, 119, 223, 221, 219, 40, 249, 79,
      131, 89, 216, 14, 19, 149, 84, 68, 127, 91,
      2, 170, 12, 121, 156, 25, 176, 187, 167, 175,
      5, 220, 177, 214, 51, 137, 36, 134, 228, 76,
      10, 125, 115, 128, 92, 191, 160, 129, 23, 100,
      59, 30, 113, 71, 45, 116, 239, 86, 112, 244,
      218, 243, 155, 168, 189, 152, 185, 57, 58, 99,
      240, 234, 225, 211, 104, 122, 66, 241, 53, 130,
      50, 43, 178, 141, 16, 183,
    )

    private val encryptedStrings: Array<String?> = loadEncryptedStrings()
    /**
     * Decode cache indexed by the same slot as encryptedStrings; null means that slot has not been
     * decoded yet.
     */
    private val decryptedStrings = arrayOfNulls<String>(15)
    private val logger = Logger.getInstance(LuxBackendLocalBeControlBinder::class.java)

    private fun loadEncryptedStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(15)
      val count = unpackSegments("", 14, 118, strings, 0)
      unpackSegments("", 2, 37, strings, count)
      return strings
    }

    /** Unpacks length-prefixed, masked segments of [data] into [target] starting at [start]; returns the next free index. */
    private fun unpackSegments(data: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var position = -1
      var length = firstLength
      while (true) {
        position++
        val chars = data.substring(position, position + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (mask xor SEGMENT_MASKS[j % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        position += length
        if (position >= data.length) {
          return count
        }
        // The character after each segment gives the length of the next segment, and the loop ends
        // once the position reaches the end of data.
        length = data[position].code
      }
    }

    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // The slot comes from xoring index, key and a constant and keeping the low 16 bits, so the
      // three arguments together select one table entry.
      val slot = (index xor key xor 0x4e9e) and 0xffff
      // A cached result is returned at once, so each slot is decoded at most once.
      decryptedStrings[slot]?.let { return it }
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The low byte of the first character picks the offset from CHAR_KEYS.
      val offset = CHAR_KEYS[chars[0].code and 0xff]
      val mixed = seed xor key
      // The low byte of seed xor key, minus the offset, is wrapped into 0..255. For example, a low
      // byte of 10 with an offset of 30 gives -20, which becomes 236.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key is built the same way from the second byte of the mixed value.
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions each keep their own running key. After each character, that key is
      // rotated right by 3 within 8 bits and xored with the decoded character, so each output
      // depends on all earlier characters of the same parity.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // The decoded string is stored under its slot for later calls.
      decryptedStrings[slot] = result
      return result
    }
  }
}
