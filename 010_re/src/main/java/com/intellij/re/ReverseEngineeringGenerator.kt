package com.intellij.re

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes.BasicDatatype
import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project
import liquibase.structure.core.Column
import liquibase.structure.core.ForeignKey
import liquibase.structure.core.Relation
import liquibase.structure.core.Table

/**
 * Builds entity attributes from the columns and keys of a database relation.
 */
class ReverseEngineeringGenerator(
    private val project: Project,
    private val dbType: DbType,
    private val ormFramework: OrmFramework
) {

    /**
     * One attribute per column of [relation]. A single primary key column becomes the id attribute; a
     * composite key becomes one embedded id attribute whose type holds the key columns. The columns of
     * a foreign key become one association with the entity of the referenced table. With [idOnly], only
     * the id attributes.
     */
    fun createAttributesWithProcessedId(relation: Relation, entity: Entity, idOnly: Boolean = false): List<EntityAttributeModel> {
        val table = relation as? Table
        // A view, or a table without a primary key, gives no key columns.
        val keyColumns = table?.primaryKey?.columns?.map { it.name }.orEmpty()
        val foreignKeys = table?.outgoingForeignKeys.orEmpty()
        val attributes = mutableListOf<EntityAttributeModel>()
        // A framework without composite ids keeps each key column as an id of its own.
        val compositeId = keyColumns.size > 1 && ormFramework.mappingFeatures.compositeId.isNotEmpty()
        if (compositeId) {
            val idType = EntityModel(packageOf(entity), entity.className + "Id", null)
            // A key column missing from the relation gets a bare Column that has no type, so
            // createColumnAttribute throws for it.
            keyColumns.forEach { name -> idType.attributes += createColumnAttribute(relation, relation.getColumn(name) ?: Column(name)) }
            // The embedded id is always named "id", whatever the key columns are called.
            attributes += EntityAttributeModel("id", idType).apply {
                isId = true
                isEmbedded = true
            }
        }
        val foreignKeyColumns = foreignKeys.flatMap { fk -> fk.foreignKeyColumns.map { it.name } }
        for (column in relation.columns) {
            val isKeyColumn = keyColumns.any { DbIdentifierHelper.compareIdentifier(it, column.name) }
            // Composite key columns live in the id class, so they are skipped here. With idOnly,
            // every non-key column is skipped.
            if (compositeId && isKeyColumn || idOnly && !isKeyColumn) continue
            // A key column that is also a foreign key keeps its id attribute beside the association.
            if (!isKeyColumn && foreignKeyColumns.any { DbIdentifierHelper.compareIdentifier(it, column.name) }) continue
            // Without a composite id, every key column is marked as an id, even when there are
            // several.
            attributes += createColumnAttribute(relation, column).apply { isId = isKeyColumn }
        }
        // Associations are left out in idOnly mode. This also keeps referencedEntity from
        // recursing through foreign keys of referenced tables.
        if (idOnly) return attributes
        for (foreignKey in foreignKeys) {
            // One association per foreign key, even when two keys target the same table.
            attributes += createAssociation(foreignKey, entity, keyColumns)
        }
        return attributes
    }

    /**
     * The attributes that the other relations' foreign keys to [relation] give [entity]: one-to-many, or
     * one-to-one where the foreign key is the other table's primary key. A join table, whose columns
     * all belong to its two foreign keys, gives a many-to-many attribute to the table at its other end.
     */
    fun createIncomingRefAttributes(relation: Relation, entity: Entity, allRelations: Collection<Relation>): List<EntityAttributeModel> {
        val attributes = mutableListOf<EntityAttributeModel>()
        // Only tables have outgoing foreign keys. A table that references itself also yields an
        // incoming attribute.
        for (other in allRelations.filterIsInstance<Table>()) {
            for (foreignKey in other.outgoingForeignKeys) {
                // Only the table name is compared.
                if (!DbIdentifierHelper.compareIdentifier(foreignKey.primaryKeyTable?.name, relation.name)) continue
                val joinColumns = foreignKey.foreignKeyColumns.map { it.name }
                // A join table needs exactly one other foreign key. With none, or two or more,
                // this gives null and the key is handled as a plain reference.
                val opposite = other.outgoingForeignKeys.singleOrNull { it !== foreignKey }
                // Example: a 2-column table with a single-column key each way is a join table. A
                // third column makes it an ordinary referencing table.
                if (opposite != null && other.columns.size == joinColumns.size + opposite.foreignKeyColumns.size) {
                    // A key whose target table is unknown is dropped.
                    val target = opposite.primaryKeyTable ?: continue
                    attributes += EntityAttributeModel(
                        plural(decapitalize(toClassName(target.name))),
                        referencedEntity(target, entity)
                    ).apply {
                        mappingType = EntityAttribute.MappingType.ASSOCIATION
                        cardinality = EntityAttribute.Cardinality.MANY_TO_MANY
                        collectionType = "java.util.Set"
                        // No joinColumns property is set, so processAssociationAttributes gives
                        // this attribute no mappedBy.
                        additionalProperties["joinTable"] = other.name
                    }
                    continue
                }
                val keyColumns = other.primaryKey?.columns?.map { it.name }.orEmpty()
                // One-to-one when the foreign key columns are exactly the other table's primary
                // key.
                val oneToOne = keyColumns.isNotEmpty() && sameColumns(joinColumns, keyColumns)
                attributes += EntityAttributeModel(
                    decapitalize(toClassName(other.name)).let { if (oneToOne) it else plural(it) },
                    referencedEntity(other, entity)
                ).apply {
                    mappingType = EntityAttribute.MappingType.ASSOCIATION
                    cardinality = if (oneToOne) EntityAttribute.Cardinality.ONE_TO_ONE else EntityAttribute.Cardinality.ONE_TO_MANY
                    if (!oneToOne) collectionType = "java.util.Set"
                    // zip pairs columns by position and drops any surplus on the longer side.
                    foreignKey.foreignKeyColumns.zip(foreignKey.primaryKeyColumns).forEach { (fk, pk) -> completedJoinColumns[fk.name] = pk.name }
                    // Lets processAssociationAttributes find the owning side of this reference.
                    additionalProperties["joinColumns"] = joinColumns
                }
            }
        }
        return attributes
    }

    /** The class name of a table: "order_items" gives "OrderItems". */
    fun toClassName(tableName: String): String =
        DbIdentifierHelper.trimEscapeQuotes(tableName, false).split('_', ' ', '-').filter { it.isNotEmpty() }
            .joinToString("") { part -> part.lowercase().replaceFirstChar { it.uppercase() } }

    private fun createColumnAttribute(relation: Relation, column: Column): EntityAttributeModel {
        // A column without a type stops the whole generation.
        val typeName = column.type?.typeName
            ?: throw SnapshotDeserializationException("column ${column.name} of ${relation.name} has no type")
        val type = toJavaType(typeName)
        // Column "ORDER_DATE" gives "orderDate". An unknown type falls back to String.
        return EntityAttributeModel(decapitalize(toClassName(column.name)), type ?: BasicDatatype.String).apply {
            this.column = column.name
            // A column of a type with no Java counterpart is kept, but not mapped.
            if (type == null) additionalProperties["unmappedColumn"] = typeName
        }
    }

    private fun createAssociation(foreignKey: ForeignKey, entity: Entity, keyColumns: List<String>): EntityAttributeModel {
        val target = foreignKey.primaryKeyTable
        val columns = foreignKey.foreignKeyColumns.map { it.name }
        // A single column "customer_id" gives "customer". A column named just "id", or a
        // multi-column key, takes the target table's name instead.
        val name = columns.singleOrNull()?.replace(Regex("(?i)_?id$"), "")?.takeIf { it.isNotEmpty() } ?: target.name
        // mapsId when every foreign key column is also a primary key column.
        val mapsId = keyColumns.isNotEmpty() && columns.all { c -> keyColumns.any { DbIdentifierHelper.compareIdentifier(it, c) } }
        // Covering only part of a composite key keeps it many-to-one, with mapsId set.
        val oneToOne = mapsId && sameColumns(columns, keyColumns)
        return EntityAttributeModel(decapitalize(toClassName(name)), referencedEntity(target, entity)).apply {
            mappingType = EntityAttribute.MappingType.ASSOCIATION
            cardinality = if (oneToOne) EntityAttribute.Cardinality.ONE_TO_ONE else EntityAttribute.Cardinality.MANY_TO_ONE
            isMapsId = mapsId
            // Set only for a single-column key. Wider keys rely on completedJoinColumns.
            column = columns.singleOrNull()
            foreignKey.foreignKeyColumns.zip(foreignKey.primaryKeyColumns).forEach { (fk, pk) -> completedJoinColumns[fk.name] = pk.name }
        }
    }

    /** The entity of a table that [entity] is linked to, with the id its primary key gives. */
    private fun referencedEntity(table: Table, entity: Entity): EntityModel =
        EntityModel(packageOf(entity), toClassName(table.name), table.name).apply { attributes += createAttributesWithProcessedId(table, this, idOnly = true) }

    /** The Java type of a column type; null where there is none. */
    private fun toJavaType(typeName: String): Datatype? {
        // Parameters are cut off: "VARCHAR(255)" gives "varchar".
        val name = typeName.lowercase().substringBefore('(').trim()
        return when {
            // Must come before the tinyint rule. On MySQL, tinyint(1) holds booleans, while other
            // tinyint maps to Short.
            dbType == DbType.MYSQL && typeName.lowercase().replace(" ", "") == "tinyint(1)" -> BasicDatatype.Boolean
            name in setOf("varchar", "char", "character", "character varying", "text", "nvarchar", "nchar", "clob", "varchar2", "longtext", "mediumtext") -> BasicDatatype.String
            name in setOf("int", "integer", "int4", "serial", "mediumint") -> BasicDatatype.Integer
            name in setOf("bigint", "int8", "bigserial") -> BasicDatatype.Long
            name in setOf("smallint", "int2", "tinyint") -> BasicDatatype.Short
            name in setOf("numeric", "decimal", "number", "money") -> BasicDatatype.BigDecimal
            name in setOf("boolean", "bool", "bit") -> BasicDatatype.Boolean
            name in setOf("double", "double precision", "float8", "float") -> BasicDatatype.Double
            name in setOf("real", "float4") -> BasicDatatype.Float
            name == "date" -> BasicDatatype.LocalDate
            name in setOf("time", "time without time zone") -> BasicDatatype.LocalTime
            name in setOf("timestamp", "datetime", "timestamp without time zone") -> BasicDatatype.LocalDateTime
            name in setOf("timestamptz", "timestamp with time zone") -> BasicDatatype.OffsetDateTime
            name == "uuid" -> BasicDatatype.UUID
            name in setOf("blob", "bytea", "binary", "varbinary", "longblob") -> BasicDatatype.ByteArray
            else -> null
        }
    }

    /**
     * Column order is ignored.
     */
    private fun sameColumns(first: List<String>, second: List<String>): Boolean =
        first.size == second.size && first.all { c -> second.any { DbIdentifierHelper.compareIdentifier(it, c) } }

    /**
     * "a.b.Order" gives "a.b". A name with no dot gives an empty package.
     */
    private fun packageOf(entity: Entity): String = entity.fqn.substringBeforeLast('.', "")

    /**
     * "status" stays "status", while "item" becomes "items".
     */
    private fun plural(name: String): String = if (name.endsWith("s")) name else name + "s"

    private fun decapitalize(name: String): String = name.replaceFirstChar { it.lowercase() }
}
