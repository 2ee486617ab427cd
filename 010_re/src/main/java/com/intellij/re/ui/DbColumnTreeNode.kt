package com.intellij.re.ui

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.psi.util.ClassUtil
import java.util.Vector
import javax.swing.tree.TreeNode

class DbColumnTreeNode(val attribute: EntityAttributeModel) : ReverseEngineeringTreeNode() {

    /**
     * True if attribute already exists in ORM model
     */
    var isExisting: Boolean = false

    /**
     * Attribute name
     */
    var attributeName: String? = null

    /**
     * How this attribute is mapped to ORM entity
     */
    var attrMappingType: AttrMappingType? = AttrMappingType.Basic

    /**
     * Does java type of this attribute exists in current project
     */
    var javaTypeExists: Boolean = false

    var hasRelatedAttr: Boolean = false

    /**
     * Association this attribute best relates to.
     */
    var suitableParentAttribute: EntityAttribute? = null

    /**
     * Available association attributes.
     */
    var possibleParentAttributes: List<EntityAttribute> = emptyList()

    /**
     * If attribute should be declared as embedded entity, points to corresponding ORM entity.
     * Otherwise, null
     */
    var embeddedOrmEntity: OrmEntity? = null

    private var rawJavaType: String? = null

    /**
     * Java type of this attribute
     */
    var javaType: String?
        get() {
        // An embedded entity overrides every other rule. The result is null if its class pointer
        // no longer resolves.
        if (embeddedOrmEntity != null) {
            return embeddedOrmEntity?.classPsiPointer?.element?.qualifiedName
        }
        // A composite id typed as an entity uses the short class name, so "com.a.OrderId" becomes
        // "OrderId".
        return if (attrMappingType?.isCompositeId == true && attribute.type is EntityModel) {
            rawJavaType?.let { ClassUtil.extractClassName(it) }
        } else if (attrMappingType?.isAssociation == true) {
            attribute.type?.fqn
        } else {
            rawJavaType
        }
    }

    /**
     * The type is stored unchanged; the getter decides what is returned.
     */
        set(javaType) {
        rawJavaType = javaType
    }

    fun setChildren(children: List<DbColumnTreeNode>) {
        this.children = Vector<TreeNode>(children)
        // Each child's parent is reassigned to this node.
        children.forEach { child -> child.parent = this }
    }

    fun setCheckedWithChildren(isChecked: Boolean) {
        this.isChecked = isChecked
        // Recursion reaches only DbColumnTreeNode children; other node kinds are left unchanged.
        children().iterator().forEach {
            if (it is DbColumnTreeNode) {
                it.setCheckedWithChildren(isChecked)
            }
        }
    }

    fun isCheckedWithChildren(): Boolean {
        // This is true if this node or any descendant is checked.
        if (isChecked) return true
        return children().iterator().asSequence().any { it is DbColumnTreeNode && it.isCheckedWithChildren() }
    }

    fun isExistingWithChildren(): Boolean {
        // An existing leaf counts as existing. Any child that is not a DbColumnTreeNode makes the
        // result false.
        if (!isExisting) return false
        if (childCount == 0) return true
        return children().iterator().asSequence().all { it is DbColumnTreeNode && it.isExistingWithChildren() } == true
    }
}
