// Stand-in for the host database plug-in: a data source and the model of the database it reads.
package com.intellij.database.model

interface DasDataSource {
  val uniqueId: String
  val name: String
  val url: String?

  /** Every object of the model, nested ones included. */
  val modelObjects: List<DasObject>
}
