// Stand-in for the host platform: the provider of list cell renderers built with the UI DSL; the default one shows
// a row's texts in a label.
package com.intellij.ui.dsl.listCellRenderer.impl

import com.intellij.ui.dsl.listCellRenderer.LcrRow
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

open class DefaultUiDslRendererProvider {
  open fun <T> getLcrRenderer(renderContent: LcrRow<T>.() -> Unit): ListCellRenderer<T> =
    ListCellRenderer { list, value, index, selected, _ ->
      val label = JLabel()
      // Unlike the platform's renderer, selection is not painted.
      label.text = LcrRowImpl(list, value, index, selected).apply(renderContent).texts.joinToString(" ")
      label
    }
}

/** A row that keeps the texts put into it. */
class LcrRowImpl<T>(
  override val list: JList<out T>,
  override val value: T,
  override val index: Int,
  override val selected: Boolean,
) : LcrRow<T> {
  val texts = ArrayList<String>()

  override fun text(text: String) {
    texts.add(text)
  }
}
