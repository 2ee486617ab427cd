/*
 * Converts input events received from a remote client as LxEvent models into AWT events for a
 * target window, and dispatches them on the IDE event queue. convertAndDispatchLxEvent is the
 * entry point: it calls convertLxEvent, which picks the fromLx conversion by event kind and, for
 * window events, resolves the referenced window through the focus manager, the host service
 * adapters or the backend popup lookup. Before dispatch, focus events may update the toolkit's
 * focused-window peer depending on a registry flag, mouse events update the mouse-info peer, and
 * input method events can select the character before the caret. Log and error text comes from a
 * string table read through decryptString, which caches each decoded entry in decodedStrings.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.rdserver.lux.util

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.openapi.wm.impl.FocusManagerImpl
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.platform.impl.toolkit.IdeToolkit
import com.intellij.util.application
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxIdeFrameRef
import com.jetbrains.rd.ide.model.LxInputMethodEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxNonLuxWindowRef
import com.jetbrains.rd.ide.model.LxPopupWindowRef
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.platform.codeWithMe.lux.util.fromLx
import com.jetbrains.rdserver.lux.awt.peer.LuxWindowPeer
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.ui.popup.BackendBeAbstractPopup
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull
import java.awt.AWTEvent
import java.awt.Window
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import java.awt.peer.ComponentPeer
import javax.swing.text.JTextComponent
import sun.awt.AWTAccessor

/**
 * A single shared instance; the string tables are its only state kept between calls.
 */
object UnattendedHostEventHelper {

    // per-position masks used when unpacking the encoded string table
    private val chunkMasks = intArrayOf(57, 99, 97, 24, 21, 102, 23)

    // key offsets selected by the first character of an encoded string
    private val charShifts = intArrayOf(
        65, 163, 84, 58, 220, 149, 245, 107, 39, 201, 81, 181, 61, 50, 122, 1,
        75, 233, 103, 147, 213, 127, 155, 210, 15, 185, 8, 90, 110, 25, 85, 82,
        252, 212, 7, 78, 47, 177, 93, 97, 102, 222, 198, 170, 54, 176, 153, 248,
        226, 136, 228, 217, 134, 119, 242, 123, 118, 72, 151, 126, 2, 239, 148, 31,
        12, 191, 193, 77, 209, 141, 76, 250, 225, 214, 27, 159, 46, 14, 230, 23,
        68, 247, 16, 40, 135, 106, 190, 199, 229, 52, 144, 182, 3, 51, 60, 253,
        105, 44, 108, 30, 101, 152, 109, 116, 35, 89, 172, 200, 112, 55, 243, 235,
        86, 17, 236, 251, 56, 94, 196, 224, 132, 237, 130, 32, 71, 234, 161, 33,
        166, 100, 95, 19, 10, 57, 22, 99, 178, 43, 117, 160, 142, 13, 240, 137,
        24, 238, 9, 64, 156, 53, 29, 63, 184, 59, 69, 11, 188, 104, 204, 208,
        158, 38, 87, 241, 125, 221, 154, 66, 165, 162, 73, 169, 0, 255, 244, 70,
        129, 83, 219, 232, 143, 36, 174, 4, 91, 92, 227, 21, 121, 139, 88, 133,
        80, 115, 194, 246, 203, 192, 42, 18, 205, 62, 26, 120, 79, 114, 216, 41,
        183, 49, 206, 48, 131, 231, 187, 6, 223, 37, 164, 140, 157, 186, 168, 218,
        254, 179, 249, 113, 128, 202, 173, 150, 5, 215, 180, 146, 67, 28, 207, 175,
        171, 197, 167, 189, 34, 98, 74, 211, 111, 45, 96, 124, 145, 20, 138, 195
    )

    /**
     * Built while the object initializes, so chunkMasks must be declared above it, because
     * decodeStringTable reads that array.
     */
    private val encodedStrings: Array<String?> = decodeStringTable()
    /**
     * Cache with the same 14 slots as encodedStrings; a slot stays null until decryptString
     * decodes that entry.
     */
    private val decodedStrings = arrayOfNulls<String>(14)

    /**
     * Looked up on every call instead of being stored in a field.
     */
    private fun getHostService() = LuxHostService.getInstance()

    private val logger = Logger.getInstance(this::class.java)

    /**
     * Returns null and dispatches nothing when conversion yields null; refEvent is passed on only
     * to the mouse conversion.
     */
    fun convertAndDispatchLxEvent(session: ClientAppSession, lxEvent: LxEvent, target: Window, refEvent : MouseEvent? = null): AWTEvent? {
        // Keeps the low 32 bits of the Long constant; decryptString XORs it into both the slot
        // selector and the key, so each call below must pass this same seed.
        val seed = 53156242737597L.toInt()
        val event = convertLxEvent(session.clientId, lxEvent, target, refEvent) ?: return null
        // The lambda runs only when trace logging is enabled, so the strings are decoded only
        // then.
        logger.trace {
            decryptString(-1727502600 - -(-27107).toChar().code, -1727502600 - -17072, seed) + lxEvent +
                decryptString(-1727502600 - -(-27110).toChar().code, 1727502600 - 25525, seed) + event
        }
        when (event) {
            is WindowEvent -> {
                // Checked first so the message is neither decoded nor built when debug output is
                // off.
                if (FocusManagerImpl.FOCUS_REQUESTS_LOG.isDebugEnabled) {
                    FocusManagerImpl.FOCUS_REQUESTS_LOG.debug(
                        decryptString(-1727502600 - -(-27112).toChar().code, 1727502600 - (-30434).toChar().code, seed) + event,
                        null
                    )
                }
                // With the flag off, gaining focus records event.window as the peer's focused
                // window and losing focus clears it; other window event ids leave it unchanged.
                if (!Registry.`is`(decryptString(-1727502600 - -(-27111).toChar().code, 1727502600 - 17025, seed))) {
                    when (event.id) {
                        WindowEvent.WINDOW_GAINED_FOCUS -> IdeToolkit.getInstance().keyboardFocusManagerPeer.setCurrentFocusedWindow(
                            event.window
                        )
                        WindowEvent.WINDOW_LOST_FOCUS -> IdeToolkit.getInstance().keyboardFocusManagerPeer.setCurrentFocusedWindow(
                            null
                        )
                    }
                }
            }

            is MouseEvent -> {
                // Runs before dispatch, so mouse position queries made while the event is handled
                // already see this event.
                IdeMouseInfoPeer.processMouseEvent(event, target)
                // special case for LuxWindowPeer - update cursor immediately
                if (event.id == MouseEvent.MOUSE_EXITED) {
                    // Only MOUSE_EXITED reaches this; the target's peer is read through
                    // AWTAccessor and cast to LuxWindowPeer.
                    val peer = AWTAccessor.getComponentAccessor().getPeer<ComponentPeer>(target)
                    (peer as LuxWindowPeer).updateCursorImmediately()
                }
            }
            else -> {
                // Done before dispatch so the selection already exists when the input method event
                // is handled.
                if (lxEvent is LxInputMethodEvent && lxEvent.selectPreviousCharacter) {
                    selectPreviousCharacter(event.source)
                }
            }
        }

        // The converted event is dispatched here and then returned to the caller.
        IdeEventQueue.getInstance().dispatchEvent(event)

        return event
    }

    /**
     * Sources that are neither editor nor text component are ignored. With the caret at offset 5
     * the range 4 to 5 is selected; at offset 0 nothing changes.
     */
    private fun selectPreviousCharacter(editorComponent: Any?) {
        // select the character before the caret
        when (editorComponent) {
            is EditorComponentImpl -> {
                val editor: EditorImpl = editorComponent.editor
                val offset = editor.caretModel.getOffset()
                if (offset > 0) {
                    editor.selectionModel.setSelection(offset - 1, offset)
                }
            }
            is JTextComponent -> {
                val caretPos = editorComponent.caret.dot
                if (caretPos > 0) {
                    editorComponent.select(caretPos - 1, caretPos)
                }
            }
        }
    }

    /**
     * Mouse events are converted with the flag false; any other event type fails through error.
     */
    private fun convertLxEvent(clientId: ClientId, e: LxEvent, target: Window, refEvent: MouseEvent?): AWTEvent? = when (e) {
        is LxKeyEvent -> e.fromLx(clientId, target)
        is LxMouseEventBase -> e.fromLx(clientId, target,false, refEvent)
        is LxInputMethodEvent -> e.fromLx(clientId, target)
        is LxWindowEvent -> e.fromLx(clientId, target) { windowRef ->
            val refSeed = 107088161467095L.toInt()
            // Maps a window reference to a window: null stays null, and IDE frame and non-Lux refs
            // both give the last focused IDE window.
            when (windowRef) {
                null -> null
                is LxIdeFrameRef -> IdeFocusManager.getGlobalInstance().lastFocusedIdeWindow
                is LxLuxWindowRef -> getHostService().getAdapter((windowRef).id)?.window
                is LxNonLuxWindowRef -> IdeFocusManager.getGlobalInstance().lastFocusedIdeWindow
                is LxPopupWindowRef -> {
                    // Yields null when there is no controller session or the popup id is unknown.
                    val popupWindow = getControllerSessionOrNull(application)?.let { backendSession ->
                        BackendBeAbstractPopup.getPopupWindow(windowRef.id, backendSession)
                    }
                    // Only logs a warning; the null is still returned to fromLx.
                    if (popupWindow == null) {
                        logger.warn(
                            decryptString(-1741920300 - -(-2398).toChar().code, 1741920300 - (-15850).toChar().code, refSeed) + windowRef.id +
                                decryptString(-1741920300 - -(-2397).toChar().code, 1741920300 - (-5363).toChar().code, refSeed)
                        )
                    }
                    popupWindow
                }
                else -> error(decryptString(-1741920300 - -(-2404).toChar().code, -1741920300 - -(-1085).toChar().code, refSeed) + windowRef)
            }
        }
        else -> error(
            decryptString(176420220 - (-6052).toChar().code, -176420220 - -(-32026).toChar().code, 41510682540418L.toInt()) + e
        )
    }

    // unpacks the two encoded blobs into the string table; each chunk after the first is preceded by its length
    private fun decodeStringTable(): Array<String?> {
        // Filled in order across both blobs; count is the next free slot.
        val table = arrayOfNulls<String>(14)
        var count = 0
        // Each triple holds a blob, the length of its first chunk and the XOR key for the whole
        // blob.
        for ((blob, firstLength, key) in listOf(Triple("", 7, 21), Triple("", 20, 47))) {
            var pos = 0
            var chunkLength = firstLength
            while (true) {
                // Reads one chunk, starting at pos, as its own table entry.
                val chars = blob.substring(pos, pos + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // Each char is XORed with the blob key combined with the mask for its position
                    // modulo 7.
                    chars[j] = (chars[j].code xor (key xor chunkMasks[j % 7])).toChar()
                }
                table[count++] = String(chars).intern()
                pos += chunkLength
                if (pos >= blob.length) break
                // The char after a chunk holds the next chunk's length and is skipped before
                // reading.
                chunkLength = blob[pos].code
                pos++
            }
        }
        return table
    }

    // decodes an entry of the string table on first use and caches it
    private fun decryptString(selector: Int, keyPart: Int, seed: Int): String {
        // The slot is selector XOR seed XOR a constant, cut to 16 bits; it must fall below 14 for
        // the arrays.
        val index = (selector xor seed xor 0xffffb4ab.toInt()) and 0xffff
        decodedStrings[index]?.let { return it }
        // Assumes the slot was filled by decodeStringTable.
        val chars = encodedStrings[index]!!.toCharArray()
        // The first char's low byte picks the shift from charShifts.
        val shift = charShifts[chars[0].code and 0xff]
        val keyBits = keyPart xor seed
        // Low byte of keyBits minus shift, wrapped into 0..255; a low byte of 10 and a shift of 20
        // give -10, which becomes 246.
        var evenKey = (keyBits and 0xff) - shift
        if (evenKey < 0) {
            evenKey += 256
        }
        // The same wrap, applied to the second byte of keyBits.
        var oddKey = ((keyBits and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
            oddKey += 256
        }
        // Even and odd positions use separate running keys; after each char its key rotates right
        // by 3 within 8 bits and mixes in the char just decoded, so decoding must start at
        // position 0.
        for (j in chars.indices) {
            if (j % 2 == 0) {
                chars[j] = (chars[j].code xor evenKey).toChar()
                evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
            } else {
                chars[j] = (chars[j].code xor oddKey).toChar()
                oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
            }
        }
        // Interned and cached so later calls for this slot return it without decoding again.
        val decoded = String(chars).intern()
        decodedStrings[index] = decoded
        return decoded
    }
}
