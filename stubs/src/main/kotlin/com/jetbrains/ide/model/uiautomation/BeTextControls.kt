// Stand-in for the host platform: the texts, margins, titled borders and visibility of the remote UI model, as plain values.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.ide.model.RdRichAttributedText
import com.jetbrains.rd.util.reactive.Property

enum class ControlVisibility { Visible, Hidden, Collapsed }

data class BeMargin(val left: Int, val top: Int, val right: Int, val bottom: Int)

class BeTitledBorder(val title: String, val textIndent: Int, val outsideMargin: BeMargin) : BeBorder()

/** A text control; [shortcutIndex] is the character that its mnemonic underlines, or -1. */
abstract class BeAbstractText : BeControl() {
  val shortcutIndex: Property<Int> = Property(-1)
}

class BeLabel(val isHtml: Boolean) : BeAbstractText() {
  val text: Property<String> = Property("")
}

class BeRichText : BeAbstractText() {
  val text: Property<RdRichAttributedText?> = Property(null)
}
