// Stand-in for the host database plug-in: a data source as a program element; it reads through its delegate.
package com.intellij.database.psi

import com.intellij.database.model.DasDataSource

interface DbDataSource : DasDataSource {
  val delegate: DasDataSource
}
