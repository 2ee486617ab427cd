/*
 * Turns Swing component state into remote UI control properties: visibility, enabled and focus
 * flags, tooltips, margins, borders, size limits and text with mnemonics. Converters call these
 * extension functions on a freshly built control, and most of them return the same control so
 * calls can be chained. Other helpers send a synthetic left click to a component and check whether
 * it sits in a modal or settings-like window. File-private helpers at the end keep a table of
 * masked strings and a cache, which decryptString fills the first time each string is asked for.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.getCenter
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.MethodTable
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import org.jetbrains.annotations.Nls
import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import java.lang.reflect.InvocationTargetException
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource

object ComponentConverterUtil {
  /**
   * The caller picks what a hidden component maps to through invisibleState, so a hidden component
   * need not be reported as Hidden.
   */
  fun BeControl.initDefaultProperties(component: JComponent, invisibleState: ControlVisibility = ControlVisibility.Hidden) {
    visible.set(component.getControlVisibility(invisibleState))
    enabled.set(component.isEnabled)
    focusable.set(component.isFocusable)
    tooltip.set(component.toolTipText)
  }

  fun Component.getControlVisibility(invisibleState: ControlVisibility = ControlVisibility.Hidden): ControlVisibility {
    return if (isVisible) ControlVisibility.Visible else invisibleState
  }

  fun Insets.isEmpty(): Boolean = left == 0 && top == 0 && right == 0 && bottom == 0

  /**
   * Empty insets leave the receiver unchanged. JBInsets values go through BeUtil.descale before
   * building the margin, while plain Insets are used as they are.
   */
  fun <T : BeControl> T.withMargin(insets: Insets): T {
    if (insets.isEmpty()) {
      return this
    }

    return withMargin(
      if (insets is JBInsets) {
        BeMarginsBuilder.margin(
          BeUtil.descale(insets.left),
          BeUtil.descale(insets.top),
          BeUtil.descale(insets.right),
          BeUtil.descale(insets.bottom),
        )
      }
      else BeMarginsBuilder.margin(insets.left, insets.top, insets.right, insets.bottom)
    )
  }

  /**
   * Unlike withMargin, this does no descaling and still builds a margin when all four sides are
   * zero.
   */
  fun Insets.toBeMargin(): BeMargin {
    return BeMarginsBuilder.margin(this.left, this.top, this.right, this.bottom)
  }

  fun String.toBeLabel(): BeLabel {
    return BeLabel(false).also {
      it.text.set(this)
    }
  }

  /**
   * A border is skipped for toolbars and editor components in any context, for trees inside a
   * scroll pane, and for hidden components in a tree grid.
   */
  private fun doNotConvertBorder(component: Component, conversionContext: BeConversionContext): Boolean {
    return component is ActionToolbar ||
           component is EditorComponentImpl ||
           component is JTree && conversionContext == BeConversionContext.SCROLL_PANE ||
           !component.isVisible && conversionContext == BeConversionContext.TREE_GRID
  }

  /**
   * The checks run in order: the skip cases, then a missing border. A titled border becomes
   * BeTitledBorder, with its inside left inset as the text indent and its outside insets as the
   * margin. The two status-bar widget named borders are dropped. Any other border is reduced to a
   * margin taken from getBorderInsets.
   */
  fun <T : BeControl> T.withBorder(component: JComponent, conversionContext: BeConversionContext): T {
    if (doNotConvertBorder(component, conversionContext)) {
      return this
    }

    val border = component.border ?: return this
    if (border is IdeaTitledBorder) {
      val title = border.title
      val textIndent = border.insideInsets.left
      val outsideInsets = border.outsideInsets
      return withBorder(BeTitledBorder(title, textIndent, outsideInsets.toBeMargin()))
    }
    else if (border is NamedBorder) {
      if (border.name == JBUI.CurrentTheme.StatusBar.Widget.borderName()) {
        return this
      }

      if (border.name == JBUI.CurrentTheme.StatusBar.Widget.iconBorderName()) {
        return this
      }
    }
    return withMargin(border.getBorderInsets(component))
  }


  /**
   * Only popup and tree-grid contexts carry explicit sizes.
   */
  private fun shouldConvertSizeConstraints(conversionContext: BeConversionContext) =
    conversionContext == BeConversionContext.POPUP || conversionContext == BeConversionContext.TREE_GRID

  /**
   * Each of the three sizes is copied only when it was set on the component and both sides are
   * positive. For example, a preferred size set to 0x30 is skipped because its width is 0.
   */
  fun <T : BeControl> T.withSizeConstraints(component: JComponent, conversionContext: BeConversionContext): T {
    if (!shouldConvertSizeConstraints(conversionContext)) {
      return this
    }

    var control = this
    if (component.isPreferredSizeSet && component.preferredSize.isNotEmpty()) {
      control = control.withPreferredSize(component.preferredSize.width, component.preferredSize.height)
    }
    if (component.isMaximumSizeSet && component.maximumSize.isNotEmpty()) {
      control = control.withMaxSize(component.maximumSize.width, component.maximumSize.height)
    }
    if (component.isMinimumSizeSet && component.minimumSize.isNotEmpty()) {
      control = control.withMinSize(component.minimumSize.width, component.minimumSize.height)
    }

    return control
  }


  /**
   * For rich text, the colour goes through getCustomForeground first. For a BeAbstractText that is
   * neither rich text nor a label, only shortcutIndex is updated and the text is left as it is.
   */
  internal fun BeAbstractText.setTextFrom(@Nls text: String?, currentForeground: Color? = null, mnemonicIndex: Int = -1) {
    val mnemonicText = processMnemonic(text, mnemonicIndex)

    if (this is BeRichText) {
      this.text.set(mnemonicText.toRichText(currentForeground.getCustomForeground()))
    }
    else if (this is BeLabel) {
      this.text.set(mnemonicText)
    }
  }

  /**
   * Null text is treated as empty. Text starting with the decoded prefix, ignoring case, is
   * returned without changing shortcutIndex. With mnemonicIndex 2, shortcutIndex becomes 2 and the
   * text stays the same; with -1, UIUtil finds the index and strips the mnemonic marker.
   */
  private fun BeAbstractText.processMnemonic(@Nls text: String?, mnemonicIndex: Int): String {
    val txt = text ?: ""
    if (txt.startsWith(decryptString(-612096900 - -10445, 612096900 - 12843, 2478808231740L.toInt()), ignoreCase = true)) return txt
    val displayMnemonicIndex = if (mnemonicIndex >= 0) mnemonicIndex else UIUtil.getDisplayMnemonicIndex(txt)
    val mnemonicText = if (mnemonicIndex >= 0) txt else UIUtil.removeMnemonic(txt)
    shortcutIndex.set(displayMnemonicIndex)
    return mnemonicText
  }


  /**
   * Colours that are UIResource instances map to null, so only colours set on the component itself
   * are sent.
   */
  internal fun Color?.getCustomForeground(): Color? {
    return if (this is UIResource) null else this
  }

  /**
   * An empty controlId falls back to the dataId's string form, and to an empty string when dataId
   * has no value.
   */
  internal fun BeControl.getControlOrDataId(): String {
    return controlId.value.ifEmpty {
      dataId.valueOrNull?.toString() ?: ""
    }
  }

  /**
   * The click lands at the centre of bounds, or at (0,0) when bounds is null.
   */
  internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?) {
    val p = bounds?.let { it.getCenter() } ?: Point()
    // the event time is supplied by a method resolved at runtime
    val arguments = MethodTable.arguments()
    val method = MethodTable.resolve(3870389041527705325L, 72119637587002L)
    val eventTime = try {
      method.invoke(null, *arguments) as Long
    }
    catch (e: InvocationTargetException) {
      // The reflective wrapper is removed so callers see the exception thrown by the resolved
      // method itself.
      throw e.targetException
    }
    val syntheticMouseEvent = ClickListener.SyntheticClickEvent(
      /* source        */ this,
      /* when          */ eventTime,
      /* modifiers     */ InputEvent.BUTTON1_DOWN_MASK,
      /* mouse x coord */ p.x,
      /* mouse y coord */ p.y,
      /* click count   */ clickCount,
      /* is popup      */ false,
      /* mouse button  */ MouseEvent.BUTTON1
    )
    // The event goes through IdeEventQueue, so it is handled like other input on the event queue.
    IdeEventQueue.getInstance().dispatchEvent(syntheticMouseEvent)
  }

  /**
   * A null component, or one with no window ancestor, gives false. After that come three checks: a
   * modal window in the owner chain, the settings-host flag set to true on the root pane, or any
   * non-null value under the second client property key.
   */
  internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
    val window = SwingUtilities.getWindowAncestor(component ?: return false) ?: return false
    if (isWindowOrItsAncestorModal(window)) {
      return true
    }
    if ((window as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true) {
      return true
    }
    if ((window as? RootPaneContainer)?.rootPane?.getClientProperty(decryptString(1447200042, 1447221347, 110881723459421L.toInt())) != null) {
      return true
    }
    return false
  }

  /**
   * This climbs the owner chain and stops at the first modal Dialog (true) or at a window with no
   * owner (false).
   */
  internal fun isWindowOrItsAncestorModal(window: Window): Boolean {
    if (window is Dialog && window.isModal) {
      return true
    }
    val owner = window.owner ?: return false
    return isWindowOrItsAncestorModal(owner)
  }

  private fun Dimension.isNotEmpty(): Boolean {
    return width > 0 && height > 0
  }
}

/**
 * The low 8 bits of a stored string's first character index this table to get the shift taken off
 * both starting keys in decryptString.
 */
private val table = intArrayOf(68, 231, 161, 162, 149, 76, 95, 118, 13, 69, 154, 11, 163, 117, 97, 44, 58, 203, 0, 140, 209, 51, 57, 4, 185, 189, 19, 1, 182, 6, 21, 198, 15, 83, 56, 10, 160, 34, 79, 138, 176, 150, 249, 81, 119, 244, 48, 111, 101, 216, 115, 165, 172, 14, 157, 109, 183, 106, 222, 174, 62, 208, 42, 151, 38, 210, 93, 78, 127, 84, 239, 196, 191, 238, 199, 121, 39, 7, 243, 254, 188, 52, 12, 75, 190, 147, 233, 186, 220, 35, 123, 200, 213, 130, 88, 33, 45, 86, 252, 139, 122, 201, 193, 66, 232, 242, 234, 96, 28, 248, 27, 226, 236, 170, 77, 131, 91, 72, 211, 80, 205, 168, 187, 47, 17, 197, 120, 87, 230, 59, 40, 251, 155, 110, 70, 159, 36, 132, 215, 49, 179, 32, 219, 129, 192, 153, 30, 67, 112, 137, 61, 180, 167, 218, 107, 37, 53, 229, 178, 98, 124, 114, 92, 3, 126, 29, 9, 134, 50, 214, 31, 247, 212, 74, 5, 85, 65, 133, 20, 125, 152, 207, 240, 103, 245, 94, 166, 225, 104, 41, 102, 237, 143, 22, 24, 224, 89, 105, 135, 18, 227, 250, 144, 23, 206, 228, 116, 113, 217, 235, 253, 142, 25, 221, 202, 141, 99, 148, 241, 173, 71, 158, 169, 8, 16, 223, 194, 177, 156, 55, 136, 26, 146, 60, 195, 63, 246, 2, 128, 175, 100, 64, 73, 82, 184, 181, 255, 46, 43, 145, 164, 204, 108, 171, 90, 54)

/**
 * One cache slot for each stored string, filled by decryptString the first time that string is
 * asked for.
 */
private val decodedStrings: Array<String?> = arrayOfNulls<String>(20)

// masked literals, unpacked once and decoded on first use
private val encryptedStrings: Array<String?> = arrayOfNulls<String>(20).also { strings ->
  val count = unpackStrings("", 6, 8, strings, 0)
  // The second call starts at the slot count returned by the first, so both packed literals fill
  // one array without overlap.
  unpackStrings("", 33, 77, strings, count)
}

// Splits a packed literal into length-prefixed chunks and unmasks each chunk with the given key
private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
  var count = start
  var position = -1
  var length = firstLength
  while (true) {
    // The increment steps past the length character that comes before each chunk, so position
    // starts at -1 for the first chunk.
    position++
    val chars = packed.substring(position, position + length).toCharArray()
    var index = 0
    do {
      // The per-character mask is key XORed with one of seven constants chosen by index % 7, so
      // the pattern repeats every seven characters.
      val mask = when (index % 7) {
        0 -> 18
        1 -> 42
        2 -> 80
        3 -> 65
        4 -> 50
        5 -> 122
        else -> 33
      }
      chars[index] = (chars[index].code xor (key xor mask)).toChar()
      index++
    } while (index < chars.size)
    target[count++] = String(chars).intern()
    position += length
    if (position >= packed.length) {
      return count
    }
    // The character just after a chunk holds the length of the next chunk.
    length = packed[position].code
  }
}

private fun decryptString(indexSalt: Int, keySalt: Int, seed: Int): kotlin.String {
  // The slot index is the salted seed cut to 16 bits and must fall inside the 20 stored slots.
  val idCode = (indexSalt xor seed xor 0xffffa265.toInt()) and 65535
  val idCache = decodedStrings[idCode]
  if (idCache != null) return idCache
  var superValue = encryptedStrings[idCode]!!
  val keyBits = keySalt xor seed
  val chars = superValue.toCharArray()
  val shift = table[chars[0].code and 255]
  // The two starting keys are the low and second bytes of keyBits, each minus the shift and
  // wrapped into 0..255. For example, 10 minus a shift of 20 gives -10, which wraps to 246.
  var currentDataIndex = (keyBits and 255) - shift
  if (currentDataIndex < 0) {
    currentDataIndex += 256
  }
  var superValueIndex = ((keyBits and 65535) ushr 8) - shift
  if (superValueIndex < 0) {
    superValueIndex += 256
  }
  for (index in chars.indices) {
    val currentData = chars[index]
    // Even and odd positions use separate rolling keys. After each character its key is rotated
    // right by 3 within 8 bits (3 becomes 96) and then XORed with the decoded character.
    if (index % 2 == 0) {
      chars[index] = (currentData.code xor currentDataIndex).toChar()
      currentDataIndex = (currentDataIndex ushr 3 or (currentDataIndex shl 5)) and 255
      currentDataIndex = currentDataIndex xor chars[index].code and 255
    } else {
      chars[index] = (currentData.code xor superValueIndex).toChar()
      superValueIndex = (superValueIndex ushr 3 or (superValueIndex shl 5)) and 255
      superValueIndex = superValueIndex xor chars[index].code and 255
    }
  }
  superValue = String(chars).intern()
  decodedStrings[idCode] = superValue
  return superValue
}
