/*
 * Checks how ReverseEngineeringGenerator turns the keys of hand-built liquibase tables into entity
 * attributes. A composite key becomes an embedded id, and foreign keys over key columns become
 * maps-id associations. Incoming keys become many-to-many or one-to-one attributes on the
 * referenced entity. All columns are bigint, so no database is needed, and the project is a stub
 * rooted in a temporary directory.
 */
package com.intellij.re

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import launcher.StubProject
import liquibase.structure.core.Column
import liquibase.structure.core.DataType
import liquibase.structure.core.ForeignKey
import liquibase.structure.core.PrimaryKey
import liquibase.structure.core.Table
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ReverseEngineeringGeneratorTest {
    /**
     * Each column gets type bigint and this table as its relation. The key is named after the
     * table with _pk and holds the columns listed in key, which must be among the columns.
     */
    private fun table(name: String, vararg columns: String, key: List<String>) = Table(null, null, name).apply {
        columns.forEach { addColumn(Column(it).setType(DataType("bigint")).setRelation(this)) }
        setPrimaryKey(PrimaryKey(name + "_pk", null, null, name, *key.map { getColumn(it) }.toTypedArray()))
    }

    /**
     * The key references every primary key column of the target, so the target's key must already
     * be set, as table does.
     */
    private fun foreignKey(from: Table, columns: List<String>, to: Table) = ForeignKey(from.name + "_" + to.name + "_fk")
        .setForeignKeyTable(from).setForeignKeyColumns(columns.map { from.getColumn(it) })
        .setPrimaryKeyTable(to).setPrimaryKeyColumns(to.primaryKey.columns)

    @Test
    fun keysBecomeIdsAndAssociations(@TempDir dir: File) {
        val products = table("products", "id", key = listOf("id"))
        val tags = table("tags", "id", key = listOf("id"))
        // A join table whose key is made of both its foreign key columns.
        val productTags = table("product_tags", "product_id", "tag_id", key = listOf("product_id", "tag_id"))
        // Foreign keys are attached to the table as its outgoingForeignKeys attribute.
        productTags.setAttribute("outgoingForeignKeys", listOf(foreignKey(productTags, listOf("product_id"), products), foreignKey(productTags, listOf("tag_id"), tags)))
        // A table whose primary key is also its foreign key to products.
        val details = table("product_details", "product_id", key = listOf("product_id"))
        details.setAttribute("outgoingForeignKeys", listOf(foreignKey(details, listOf("product_id"), products)))
        val generator = ReverseEngineeringGenerator(StubProject(dir), DbType.POSTGRES, JpaOrmFramework)

        // A composite key is one embedded id whose type holds the key columns.
        val linkAttributes = generator.createAttributesWithProcessedId(productTags, EntityModel("shop", "ProductTags", "product_tags"))
        val id = linkAttributes.first()
        // The id type is named after the entity with an Id suffix in the entity's package: shop
        // and ProductTags give shop.ProductTagsId.
        assertEquals(listOf("id true true shop.ProductTagsId"), listOf("${id.name} ${id.isId} ${id.isEmbedded} ${id.type.fqn}"))
        assertEquals(listOf("product_id", "tag_id"), (id.type as EntityModel).attributes.map { it.column })
        // A foreign key over part of a composite key maps that part of the id, many to one.
        assertEquals(listOf("product true MANY_TO_ONE", "tag true MANY_TO_ONE"),
                     linkAttributes.drop(1).map { "${it.name} ${it.isMapsId} ${it.cardinality}" })

        // A foreign key that is the primary key maps the id of the referenced entity, one to one.
        val detail = generator.createAttributesWithProcessedId(details, EntityModel("shop", "ProductDetails", "product_details"))
        // The plain id comes first, with no cardinality, and is followed by the association that
        // maps it.
        assertEquals(listOf("productId true false null", "product false true ONE_TO_ONE"),
                     detail.map { "${it.name} ${it.isId} ${it.isMapsId} ${it.cardinality}" })

        // The join table gives many-to-many; the shared-key table one-to-one.
        val incoming = generator.createIncomingRefAttributes(products, EntityModel("shop", "Products", "products"), listOf(products, tags, productTags, details))
        // The order follows the tables passed in, with product_tags before product_details.
        assertEquals(listOf("tags MANY_TO_MANY shop.Tags", "productDetails ONE_TO_ONE shop.ProductDetails"),
                     incoming.map { "${it.name} ${it.cardinality} ${it.type.fqn}" })
    }
}
