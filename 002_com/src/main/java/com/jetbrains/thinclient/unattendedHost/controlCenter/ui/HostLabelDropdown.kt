/*
 * A toolbar button shows an icon, a status indicator and a host name, and runs the wrapped action
 * when the left button is released over it. A property-change listener on the Presentation keeps
 * the text, tooltip, icon and status in sync. Mouse press, enter and exit update two flags that
 * feed getPopState, and that state picks both the background colour and whether anything is
 * painted. Some property names, the place name and a colour key come from a string table in the
 * companion, built once when the class loads and decoded lazily per entry by decodeString.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.HelpTooltip
import com.intellij.ide.ui.UISettings
import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionButtonLook
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar.getHeaderBackgroundColor
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.accessibility.ScreenReader
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import java.awt.AWTEvent
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JPanel
import org.jetbrains.annotations.Nls

/**
 * The action is run on click, place is passed into the created AnActionEvent and gates hover
 * forwarding, and presentation supplies the initial and later text, icon and status.
 */
internal class HostLabelDropdown(
    private val action: AnAction,
    private val place: String,
    private val presentation: Presentation,
) : JPanel(), ActionButtonComponent {

    internal val newUiBorders: Insets = JBUI.CurrentTheme.MainToolbar.Dropdown.borderInsets()

    private val iconLabel = HostLabelDropdownIconLabelClosure(this, AllIcons.Debugger.Console)
    private val hostLabel = HostLabelDropdownHostLabelClosure(this)

    /**
     * Hovering the status label would otherwise count as leaving the panel, so its mouse events
     * are also handed to the panel through fixHoveringOnMainToolbar.
     */
    private val statusLabel = object : StatusLabel() {
        override fun processMouseEvent(e: MouseEvent) {
            super.processMouseEvent(e)
            fixHoveringOnMainToolbar(e)
        }
    }

    /**
     * Reads and writes go straight to hostLabel, so there is no separate copy to keep in sync.
     */
    private var text: String
        get() = hostLabel.text
        set(value) {
            hostLabel.text = value
        }

    /**
     * The setter goes through updateToolTipText, which installs the description on this panel in
     * one of two ways depending on settings.
     */
    private var tooltipText: String?
        get() = hostLabel.toolTipText
        set(@Nls description) {
            updateToolTipText(description)
        }

    private val look = ActionButtonLook.SYSTEM_LOOK
    /**
     * True while hostLabel is a child; updateShowState uses it to add or remove only on a change,
     * and getBackgroundColor returns null while it is false and the button is not hovered.
     */
    private var _shouldShow = true

    /**
     * Hover and press flags set in processMouseEvent; together with isEnabled they decide
     * getPopState.
     */
    private var myRollover = false
    private var myMouseDown = false

    init {
        layout = BoxLayout(this, BoxLayout.X_AXIS)
        isOpaque = false
        border = BorderFactory.createEmptyBorder()
        // In the new UI a 3-pixel top inset replaces the empty border set just above.
        if (ExperimentalUI.isNewUI()) {
            border = JBUI.Borders.emptyTop(3)
        }
        background = JBColor.PanelBackground
        // Swing never gives focus to a non-focusable component, so the SELECTED pop state can only
        // occur while a screen reader is active.
        isFocusable = ScreenReader.isActive()
        // Enabling mouse events lets processMouseEvent receive them even when no mouse listener is
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK)

        // A null presentation text leaves whatever text hostLabel started with.
        if (presentation.text != null) {
            text = presentation.text
        }

        iconLabel.icon = presentation.icon

        // The initial status is read from a client property and destructured into the status and
        // its tooltip.
        val initialStatus = presentation.getClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY) as StatusLabelUpdate?
        if (initialStatus != null) {
            val (status, tooltip) = initialStatus
            statusLabel.updateStatus(status, tooltip)
        }

        // For text and icon, a new value of the wrong type or null returns early and keeps the old
        // value, while a null tooltip is passed on and clears it; the status property is matched
        // by the key's toString.
        presentation.addPropertyChangeListener { event ->
            when (event.propertyName) {
                decodeString(1478862810 + 22283, -1478862810 - 2488, 133854134634219L.toInt()) -> text = event.newValue as? String ?: return@addPropertyChangeListener
                decodeString(1478862810 + 22282, 1478862810 + 6177, 133854134634219L.toInt()) -> tooltipText = event.newValue as? String
                decodeString(1478862810 + 22285, -1478862810 - 12243, 133854134634219L.toInt()) -> iconLabel.icon = event.newValue as? Icon ?: return@addPropertyChangeListener
                UnattendedHostMenuLabelAction.STATUS_KEY.toString() -> {
                    val update = event.newValue as? StatusLabelUpdate ?: return@addPropertyChangeListener
                    val (status, tooltip) = update
                    statusLabel.updateStatus(status, tooltip)
                }
            }
        }

        // Computed once the flags are still false, so the pop state is NORMAL or SELECTED and the
        // header colour for that state is used.
        background = getBackgroundColor()

        // Children sit left to right as icon, status, host; updateShowState re-adds hostLabel at
        // the end, so it stays last.
        add(iconLabel)
        add(statusLabel)
        add(hostLabel)
    }

    internal fun fixHoveringOnMainToolbar(e: MouseEvent) {
        // Outside the one place checked here, child mouse events are dropped; inside it they go
        // through the full press and release handling, so a click on the status label can also run
        // the action.
        if (place != decodeString(-5373870 - 20833, -5373870 - 10259, 77962240972533L.toInt())) return
        // re-dispatch the child's mouse event to this panel so that its hover state is tracked
        processMouseEvent(e)
    }

    /**
     * Repeated calls with the same value do nothing, e.g. false then false removes hostLabel only
     * once.
     */
    fun updateShowState(shouldShow: Boolean) {
        if (shouldShow) {
            if (!_shouldShow) add(hostLabel)
        } else {
            if (_shouldShow) remove(hostLabel)
        }
        _shouldShow = shouldShow
    }

    override fun paintComponent(g: Graphics) {
        if (ExperimentalUI.isNewUI()) {
            paintBackgroundNewUi(g)
        } else {
            look.paintBackground(g, this)
        }
    }

    private fun paintBackgroundNewUi(g: Graphics) {
        // In the NORMAL state nothing is drawn, and because the panel is not opaque the toolbar
        // shows through.
        if (getPopState() == ActionButtonComponent.NORMAL) return
        val rect = Rectangle(size)

        // A null colour means the button is hidden and not hovered, so no highlight is drawn.
        val bgColor = getBackgroundColor() ?: return

        // Drawing on a copy keeps the hints and colour off the caller's Graphics; finally disposes
        // it even if filling throws.
        val d = g.create() as Graphics2D
        try {
            d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)
            val arc = JBUI.CurrentTheme.MainToolbar.Button.hoverArc().float
            d.color = bgColor
            d.fill(RoundRectangle2D.Float(rect.x.toFloat(), rect.y.toFloat(), rect.width.toFloat(), rect.height.toFloat(), arc,
                                          arc))
        }
        finally {
            d.dispose()
        }
    }

    override fun updateUI() {
        if (ExperimentalUI.isNewUI()) {
            super.updateUI()
        } else {
            // JPanel's constructor calls updateUI before Kotlin field initialisers run, so look is
            // still null on that first call and the safe call guards it.
            look?.updateUI()
        }
    }

    /**
     * With IDE help tooltips on, any installed HelpTooltip is disposed first so repeated updates
     * don't stack; a null or empty description leaves none installed.
     */
    private fun updateToolTipText(@Nls description: String?) {
        if (!UISettings.isIdeHelpTooltipEnabled) {
            toolTipText = description
        }
        else {
            HelpTooltip.dispose(this)
            if (!description.isNullOrEmpty()) {
                HelpTooltip()
                    .setDescription(description)
                    .installOn(this)
            }
        }
    }

    /**
     * True means press and release are ignored; enter and exit are handled anyway.
     */
    private fun checkSkipPressForEvent(e: MouseEvent): Boolean {
        if (e.isMetaDown) {
            return true
        }

        if (e.button != MouseEvent.BUTTON1) {
            return true // only the left button can press an action button
        }
        return false
    }

    /**
     * If the component is disabled, the method returns before the action runs. If the callbacks
     * report it was not performed, no click is recorded and the toolbar is not refreshed. The
     * toolbar update afterwards lets the presentations reflect any state the action changed.
     */
    private fun performAction(e: MouseEvent) {
        val context = DataManager.getInstance().getDataContext(this)
        val event = AnActionEvent.createEvent(context, presentation, place, ActionUiKind.TOOLBAR, e)
        if (!isEnabled) return

        val result = (event.actionManager as ActionManagerEx).performWithActionCallbacks(action,
                                                                                         event) { actionPerformed(event) }
        if (!result.isPerformed) return
        if (event.inputEvent is MouseEvent) {
            ToolbarClicksCollector.record(action, place, e, event.getDataContext())
        }
        val toolbar = ActionToolbar.findToolbarBy(this)
        toolbar?.updateActionsAsync()
    }

    /**
     * The tooltip is hidden first so it does not stay over whatever the action opens.
     */
    private fun actionPerformed(event: AnActionEvent) {
        HelpTooltip.hide(this)
        action.actionPerformed(event)
    }

    /**
     * super runs first so registered listeners can consume the event. The action runs on release
     * only while still rolled over: press inside, drag out (EXITED clears myRollover), release,
     * and nothing runs, though myMouseDown is still reset.
     */
    override fun processMouseEvent(e: MouseEvent) {
        super.processMouseEvent(e)
        if (e.isConsumed) return

        val skip = checkSkipPressForEvent(e)
        when (e.id) {
            MouseEvent.MOUSE_PRESSED -> {
                if (skip) return
                if (!isEnabled) return
                myMouseDown = true
                repaint()
            }
            MouseEvent.MOUSE_RELEASED -> {
                if (skip) return
                if (!isEnabled) return
                myMouseDown = false
                if (myRollover) {
                    performAction(e)
                }
                repaint()
            }
            MouseEvent.MOUSE_ENTERED -> {
                myRollover = true
                repaint()
            }
            MouseEvent.MOUSE_EXITED -> {
                myRollover = false
                repaint()
            }
        }
    }

    /**
     * Width follows the laid-out children; height is pinned to the toolbar's minimum button
     * height.
     */
    override fun getPreferredSize(): Dimension {
        val panelSize = super.getPreferredSize()
        return Dimension(panelSize.width, ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE.height)
    }

    /**
     * The checks run in priority order: pushed, then hovered, then focused, then normal. A
     * disabled button is never PUSHED or POPPED even while the flags are set.
     */
    override fun getPopState(): Int {
        return if (myRollover && myMouseDown && isEnabled) {
            ActionButtonComponent.PUSHED
        }
        else if (myRollover && isEnabled) {
            ActionButtonComponent.POPPED
        }
        else if (isFocusOwner) {
            ActionButtonComponent.SELECTED
        }
        else {
            ActionButtonComponent.NORMAL
        }
    }

    /**
     * When hovered or pushed, a named theme colour is used (falling back to the foreground colour)
     * even if hostLabel is hidden. Otherwise the header colour for the current state is used.
     */
    private fun getBackgroundColor(): Color? {
        when (getPopState()) {
            ActionButtonComponent.PUSHED, ActionButtonComponent.POPPED ->
                return JBColor.namedColor(decodeString(131201070 + (-15603).toChar().code, -131201070 + -(-2535).toChar().code,
                                                       32500148781874L.toInt()), JBColor.foreground())
        }

        if (!_shouldShow) return null

        return getHeaderBackgroundColor(this, getPopState())
    }

    companion object {
        /**
         * Mixed into each chunk character by position, repeating every 7 characters.
         */
        private val chunkKeys: IntArray = intArrayOf(20, 90, 108, 64, 32, 94, 17)

        private val strings: Array<String?>
        private val decodedStrings: Array<String?>

        init {
            // unpacks the length-prefixed chunks of both literals into the string table
            val unpacked = arrayOfNulls<String>(15)
            var count = 0
            var data = ""
            var dataLength = data.length
            // The first literal starts with a 6-character chunk under key 64; the second, set up
            // below, starts with 11 characters under key 27.
            var chunkLength = 6
            var chunkKey = 64
            var offset = -1
            var lastLiteral = false
            while (true) {
                // After a chunk, offset points at its length character, so this increment skips
                // it; from -1 it moves to the start of the literal.
                offset++
                val chars = data.substring(offset, offset + chunkLength).toCharArray()
                for (j in chars.indices) {
                    chars[j] = (chars[j].code xor (chunkKey xor chunkKeys[j % 7])).toChar()
                }
                unpacked[count++] = String(chars).intern()
                offset += chunkLength
                // The character after each chunk gives the next chunk's length, until the literal
                // is used up.
                if (offset < dataLength) {
                    chunkLength = data[offset].code
                    continue
                }
                // When the second literal is finished the loop ends; otherwise the state is reset
                // for it.
                if (lastLiteral) break
                data = ""
                dataLength = data.length
                chunkLength = 11
                offset = -1
                chunkKey = 27
                lastLiteral = true
            }
            strings = unpacked
            // Cache of decoded entries, filled on first use by decodeString.
            decodedStrings = arrayOfNulls(15)
        }

        /**
         * Indexed by the low byte of an entry's first character, so it needs an entry for every
         * value from 0 to 255.
         */
        private val shifts: IntArray = intArrayOf(107, 176, 159, 41, 111, 37, 80, 118, 74, 93, 148, 157, 89, 149, 191, 64, 109, 249,
                                                  2, 198, 199, 105, 11, 208, 211, 171, 45, 225, 76, 95, 87, 212, 172, 179, 146, 243,
                                                  59, 28, 173, 254, 210, 152, 203, 155, 122, 140, 170, 133, 48, 196, 110, 97, 23, 117,
                                                  39, 197, 221, 213, 108, 158, 114, 106, 226, 69, 239, 237, 200, 190, 207, 192, 188,
                                                  17, 214, 128, 150, 135, 99, 238, 252, 178, 250, 18, 86, 42, 43, 10, 165, 174, 60,
                                                  121, 94, 88, 27, 92, 70, 38, 51, 50, 14, 98, 183, 205, 12, 47, 61, 40, 245, 215,
                                                  115, 255, 220, 6, 156, 184, 218, 82, 57, 3, 102, 204, 4, 15, 9, 55, 29, 229, 124,
                                                  77, 22, 8, 101, 49, 72, 44, 123, 233, 223, 253, 139, 33, 78, 73, 163, 234, 216, 142,
                                                  1, 16, 248, 138, 7, 131, 209, 126, 222, 201, 241, 246, 166, 202, 177, 75, 24, 160,
                                                  26, 66, 63, 193, 147, 244, 247, 71, 81, 217, 228, 144, 145, 141, 21, 143, 219, 224,
                                                  186, 162, 112, 91, 85, 31, 194, 52, 53, 132, 169, 25, 35, 236, 137, 65, 58, 182, 36,
                                                  187, 168, 84, 56, 136, 180, 32, 119, 153, 68, 19, 167, 181, 96, 240, 242, 195, 134,
                                                  103, 125, 20, 161, 54, 13, 34, 185, 127, 83, 67, 46, 30, 62, 231, 154, 79, 90, 175,
                                                  129, 104, 151, 227, 0, 100, 113, 251, 5, 230, 189, 235, 116, 232, 120, 206, 130,
                                                  164)

        private fun decodeString(id: Int, seed: Int, key: Int): String {
            // Only the low 16 bits of the XOR pick the table entry; the result is cached, so each
            // entry is decoded once.
            val stringIndex = (id xor key xor 0x7802) and 0xffff
            if (decodedStrings[stringIndex] == null) {
                val chars = strings[stringIndex]!!.toCharArray()
                val shift = shifts[chars[0].code and 0xff]
                val mixed = seed xor key
                // The even and odd character keys come from the low and high bytes of seed xor
                // key, minus the shift and wrapped into 0..255; e.g. a low byte of 0x05 with shift
                // 0x10 gives -11, then 245.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) evenKey += 256
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) oddKey += 256
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // The key rotates right by 3 within 8 bits and is XORed with the character
                        // just decoded, so each character depends on all earlier ones at the same
                        // parity; e.g. 0x01 rotates to 0x20 and 0x10 to 0x02.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Interning lets the decoded property names compare equal to the same literals
                // used elsewhere.
                decodedStrings[stringIndex] = String(chars).intern()
            }
            return decodedStrings[stringIndex]!!
        }
    }
}
