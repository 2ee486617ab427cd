// Stand-in for the host Liquibase plug-in: turns the database tool's model objects into Liquibase
// snapshot objects: tables and views with their columns and keys, and sequences.
package com.intellij.liquibase.database.ext.intellij.das

import com.intellij.database.model.DasDataSource
import com.intellij.database.model.DasSequence
import com.intellij.database.model.DasTable
import com.intellij.database.util.DasUtil
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import liquibase.structure.core.Column
import liquibase.structure.core.DataType
import liquibase.structure.core.ForeignKey
import liquibase.structure.core.PrimaryKey
import liquibase.structure.core.Relation
import liquibase.structure.core.Sequence
import liquibase.structure.core.Table
import liquibase.structure.core.View

object DasToDbObjectsConverter {
  fun getNonSystemTables(dataSource: DasDataSource): List<DasTable> =
    dataSource.modelObjects.filterIsInstance<DasTable>().filter { !it.isSystem }

  fun getNonSystemSequences(dataSource: DasDataSource): List<DasSequence> =
    dataSource.modelObjects.filterIsInstance<DasSequence>()

  /**
   * The tables and views as Liquibase relations; foreign keys are kept where the table they refer to
   * is among [tables]. With [schemaName], every relation is put in that schema.
   */
  fun createRelations(tables: List<DasTable>, dbType: DbType, schemaName: String?): List<Relation> {
    val relations = LinkedHashMap<DasTable, Relation>()
    for (table in tables) {
      val catalog = DasUtil.getCatalog(table).ifEmpty { null }
      val schema = schemaName ?: DasUtil.getSchema(table).ifEmpty { null }
      val relation: Relation = if (table.isView) View(catalog, schema, table.name) else Table(catalog, schema, table.name)
      for (column in table.columns) {
        relation.addColumn(Column(column.name).setType(DataType(column.dataType)).setNullable(!column.isNotNull).setRelation(relation))
      }
      if (relation is Table && table.primaryKey.isNotEmpty()) {
        val key = PrimaryKey(table.name + "_pk", catalog, schema, table.name, *table.primaryKey.map { relation.getColumn(it) ?: Column(it) }.toTypedArray())
        relation.setPrimaryKey(key.setTable(relation))
      }
      relations[table] = relation
    }
    for ((table, relation) in relations) {
      if (relation !is Table) continue
      val keys = ArrayList<ForeignKey>()
      for (fk in table.foreignKeys) {
        val target = relations.values.filterIsInstance<Table>().firstOrNull { it.name.equals(fk.refTable, ignoreCase = true) } ?: continue
        val key = ForeignKey(fk.name)
          .setForeignKeyTable(relation)
          .setForeignKeyColumns(fk.columns.map { relation.getColumn(it) ?: Column(it) })
          .setPrimaryKeyTable(target)
          .setPrimaryKeyColumns(fk.refColumns.map { target.getColumn(it) ?: Column(it) })
        keys.add(key)
      }
      relation.setAttribute("outgoingForeignKeys", keys)
    }
    return relations.values.toList()
  }

  fun createSequences(sequences: List<DasSequence>): List<Sequence> =
    sequences.map { Sequence(DasUtil.getCatalog(it).ifEmpty { null }, DasUtil.getSchema(it).ifEmpty { null }, it.name) }
}
