// Stand-in for the host platform: one row of a list cell renderer built with the UI DSL: the value it shows and the
// texts put into it.
package com.intellij.ui.dsl.listCellRenderer

import javax.swing.JList

interface LcrRow<T> {
  val list: JList<out T>
  val value: T
  val index: Int
  val selected: Boolean

  /** Adds a text to the row. */
  fun text(text: String)
}
