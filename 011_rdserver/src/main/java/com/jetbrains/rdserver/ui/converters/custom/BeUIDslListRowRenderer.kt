package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ui.dsl.listCellRenderer.LcrRow
import com.intellij.ui.dsl.listCellRenderer.impl.LcrRowImpl
import java.awt.Component
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

/** Renders a list row built with the UI DSL for a client: the row's texts, in one label that the client is sent. */
class BeUIDslListRowRenderer<T>(private val renderContent: LcrRow<T>.() -> Unit) : ListCellRenderer<T> {
  override fun getListCellRendererComponent(list: JList<out T>, value: T, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component {
    val row = LcrRowImpl(list, value, index, isSelected).apply(renderContent)
    // Only the texts are kept, joined with single spaces; only the selected row is opaque.
    return JLabel(row.texts.joinToString(" ")).apply { isOpaque = isSelected }
  }
}
