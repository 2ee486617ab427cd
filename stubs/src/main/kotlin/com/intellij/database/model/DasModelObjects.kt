// Stand-in for the host database plug-in: the objects of a database model as the data source read them.
package com.intellij.database.model

/** A catalog or a schema. */
class DasNamespace(override val name: String, override val kind: ObjectKind, override val dasParent: DasObject?) : DasObject

class DasColumn(override val name: String, override val dasParent: DasTable, val dataType: String, val isNotNull: Boolean) : DasObject {
  override val kind get() = ObjectKind.COLUMN
}

/** A foreign key of a table: its columns refer to [refColumns] of the table named [refTable]. */
class DasForeignKey(val name: String, val columns: List<String>, val refTable: String, val refColumns: List<String>)

/** A table, or a view; a system table belongs to the database itself. */
class DasTable(override val name: String, override val dasParent: DasObject?, val isView: Boolean = false, val isSystem: Boolean = false) : DasObject {
  override val kind get() = if (isView) ObjectKind.VIEW else ObjectKind.TABLE
  val columns = ArrayList<DasColumn>()
  val primaryKey = ArrayList<String>()
  val foreignKeys = ArrayList<DasForeignKey>()

  fun addColumn(name: String, dataType: String, notNull: Boolean = false): DasTable = apply { columns.add(DasColumn(name, this, dataType, notNull)) }
}

class DasSequence(override val name: String, override val dasParent: DasObject?) : DasObject {
  override val kind get() = ObjectKind.SEQUENCE
}
