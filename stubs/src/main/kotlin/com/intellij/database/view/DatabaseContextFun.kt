// Stand-in for the host database plug-in: the elements selected in the database view.
package com.intellij.database.view

import com.intellij.database.psi.DbElement
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey

object DatabaseContextFun {
  @JvmField val SELECTED_DB_ELEMENTS: DataKey<List<DbElement>> = DataKey.create("database.selectedElements")

  fun getSelectedDbElements(dataContext: DataContext): List<DbElement> = SELECTED_DB_ELEMENTS.getData(dataContext).orEmpty()
}
