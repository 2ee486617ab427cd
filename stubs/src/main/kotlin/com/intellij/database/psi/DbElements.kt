// Stand-in for the host database plug-in: tables and columns as the database view selects them.
package com.intellij.database.psi

interface DbElement {
  val name: String
}

interface DbTable : DbElement

interface DbColumn : DbElement {
  val table: DbTable
}
