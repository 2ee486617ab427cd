package com.intellij.re.ui

import com.intellij.jpa.jpb.model.orm.model.OrmFramework

/**
 * How a column maps to an entity attribute.
 */
enum class AttrMappingType(private val label: String, val isAssociation: Boolean = false, val isCompositeId: Boolean = false) {
    Basic("Basic"),
    Enum("Enum"),
    /**
     * Reference counts as an association, like the four cardinalities below.
     */
    Reference("Reference", isAssociation = true),
    ManyToOne("Many to One", isAssociation = true),
    OneToOne("One to One", isAssociation = true),
    OneToMany("One to Many", isAssociation = true),
    ManyToMany("Many to Many", isAssociation = true),
    /**
     * IdClass and EmbeddedId are the two composite id kinds.
     */
    IdClass("Id Class", isCompositeId = true),
    EmbeddedId("Embedded Id", isCompositeId = true),
    Collection("Collection"),
    Nested("Nested"),
    Todo("TODO comment");

    /**
     * A nested attribute is named the way the framework names its embedded types.
     */
    fun toLabel(ormFramework: OrmFramework): String =
        if (this == Nested) "$label (${ormFramework.naming.entities})" else label
}
