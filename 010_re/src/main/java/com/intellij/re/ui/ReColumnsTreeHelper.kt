/*
 * Builds the tree of database-column nodes used when reverse engineering a table or view into an
 * entity. createDbColumnNodes runs inside a read action. It asks ReverseEngineeringGenerator for
 * the table's column attributes and incoming-reference attributes, and rebinds their association
 * types to entities that already exist. It then turns each attribute into a DbColumnTreeNode
 * through createDbColumn, which recurses into embedded types, or through createIncomingDbColumn.
 * createDbColumn decides whether a column already maps to an existing attribute; such nodes are
 * disabled and pre-checked. The result is a DbColumnNodesStore that separates migrated columns,
 * new columns and incoming references.
 */
package com.intellij.re.ui

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy
import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality.MANY_TO_MANY
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality.MANY_TO_ONE
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality.ONE_TO_ONE
import com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType.ASSOCIATION
import com.intellij.jpa.jpb.model.model.EntityAttribute.MappingType.ENUM
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.jpa.jpb.model.util.OrmUtil.OrmPojoEntity
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.re.ReverseEngineeringGenerator
import com.intellij.re.SnapshotDeserializationException
import liquibase.structure.core.Relation
import liquibase.structure.core.Table
import liquibase.structure.core.View

/**
 * Project-level service with one instance per project, obtained through getInstance in the
 * companion.
 */
@Service(Service.Level.PROJECT)
class ReColumnsTreeHelper(private val project: Project) {
    /**
     * Config state captured once at construction; createDbColumn reads mapReferencesToBasicType
     * from it, while replaceAssociationTypeWithExistingEntities fetches the state again on each
     * call.
     */
    private val projectConfigState = JpaPluginProjectConfig.getInstance(project).state

    /**
     * Collects nodes for a table.
     * In case a problem occurred during snapshot loading, an error dialog is shown and the exception is rethrown.
     */
    suspend fun createDbColumnNodes(
        relation: Relation,
        entity: Entity,
        ormEntity: OrmEntity?,
        dbType: DbType,
        allRelations: Collection<Relation>,
        allEntities: List<Entity>,
        ormFramework: OrmFramework
    ): DbColumnNodesStore {
        try {
            // All generator calls and PSI lookups happen inside readAction, and the store built at
            // the end of the lambda is the value returned.
            return readAction {
                val reGenerator =
                    ReverseEngineeringGenerator(project, dbType, ormFramework)
                val migratedColumnNodes = mutableListOf<DbColumnTreeNode>()
                val newColumnNodes = mutableListOf<DbColumnTreeNode>()
                val columnAttributes = reGenerator.createAttributesWithProcessedId(relation, entity)
                val incomingRefAttributes = reGenerator.createIncomingRefAttributes(relation, entity, allRelations)
                // Both lists are rebound before any node is built, so the `is Entity` checks in
                // createDbColumn see existing entities instead of newly generated models.
                replaceAssociationTypeWithExistingEntities(columnAttributes, allEntities)
                replaceAssociationTypeWithExistingEntities(incomingRefAttributes, allEntities)

                for (columnAttribute in columnAttributes) {
                    val dbColumnNode = createDbColumn(columnAttribute, entity, ormEntity, ormFramework)
                    if (dbColumnNode.isExistingWithChildren()) { // designate existing columns and their child columns to put at the top
                        migratedColumnNodes += dbColumnNode
                    } else {
                        newColumnNodes += dbColumnNode
                    }
                }

                DbColumnNodesStore().apply {
                    this.migratedColumnNodes = migratedColumnNodes
                    this.newColumnNodes = newColumnNodes
                    // Incoming references are not split into migrated and new; every such node is
                    // built unchecked.
                    this.referenceColumns =
                        incomingRefAttributes.map { createIncomingDbColumn(it, entity) }
                }
            }
        } catch (e: SnapshotDeserializationException) {
            // The dialog is shown first and the exception is then rethrown, so the caller still
            // sees the failure.
            Messages.showErrorDialog(
                project,
                JpaModelBundle.message("snapshot.incorrect.message"),
                JpaModelBundle.message("snapshot.incorrect.title")
            )
            throw e
        }
    }

    /**
     * Replaces each generated EntityModel type with the first entity in allEntities mapped to the
     * same table, mutating the attribute in place; attributes of other types, or with no matching
     * table, are left as they are.
     */
    private fun replaceAssociationTypeWithExistingEntities(
        attributes: List<EntityAttributeModel>,
        allEntities: List<Entity>
    ) {
        // When references are mapped to basic types, association types are left as generated
        // models.
        if (JpaPluginProjectConfig.getInstance(project).state.mapReferencesToBasicType) return
        for (attribute in attributes) {
            val newModelEntity = attribute.type as? EntityModel ?: continue
            val entity = allEntities.firstOrNull { it.table == newModelEntity.table } ?: continue
            attribute.type = entity
        }
    }

    /**
     * Builds one node for a generated attribute, marks it existing when the entity already maps
     * that column, chooses its mapping and Java type, and recurses into embedded types so that
     * each embedded attribute becomes a child node.
     */
    private fun createDbColumn(
        createdAttr: EntityAttributeModel,
        entity: Entity,
        ormEntity: OrmEntity?,
        ormFramework: OrmFramework
    ): DbColumnTreeNode {
        val node = DbColumnTreeNode(createdAttr)
        // For a composite key type the name lists the key's column names, e.g. "order_id,
        // line_no", with escape quotes trimmed; an id whose type is an entity lists its embedded
        // column keys instead; any other attribute uses its own DDL column.
        node.name =
            if (createdAttr.isCompKeyType) {
                EntityDesignHelper.fetchCompKeyAttributes(createdAttr)
                    .mapNotNull { it.ddlManipulationColumn }
                    .joinToString(", ") { DbIdentifierHelper.trimEscapeQuotes(it, false) }
            } else if (createdAttr.isId && createdAttr.getType() is Entity) {
                EntityDesignHelper.getInstance(project)
                    .fetchEmbeddedAttributes(createdAttr as EntityAttribute).keys
                    .joinToString(", ") { DbIdentifierHelper.trimEscapeQuotes(it, false) }
            } else {
                createdAttr.ddlManipulationColumn
            }
        node.attributeName = createdAttr.name
        // Chain of existing attributes leading from the entity to the one that maps this column.
        // For a non-JPA framework with an ORM entity, the framework's mapping provider resolves
        // it, possibly through embedded attributes; otherwise at most one attribute is found by
        // findAttributeByColumnName.
        val existingAttributePath: List<EntityAttribute> =
            (if (ormEntity != null && ormFramework != JpaOrmFramework) {
                val mappingProvider = OrmMappingProvider.getForFramework(ormFramework)
                val ormAttributes =
                    if (createdAttr.isEmbedded && createdAttr.getType() is Entity) {
                        // For an embedded generated attribute, the match is the first embedded ORM
                        // attribute whose embeddable has the same number of attributes and
                        // resolves every generated column, using the attribute name when a column
                        // is null.
                        listOfNotNull(ormEntity.getAttributes().firstOrNull { ormAttribute ->
                            if (!ormAttribute.isEmbedded()) {
                                return@firstOrNull false
                            }
                            val pc = ormAttribute.getTypeFqn().toPsiClass(project) ?: return@firstOrNull false
                            val embeddedEntity = OrmSearcher.getForFramework(ormFramework).findOrCreateEmbeddedEntity(pc)?: return@firstOrNull false
                            if ((createdAttr.getType() as Entity).allAttributes.size != embeddedEntity.getAttributes().size) return@firstOrNull false
                            (createdAttr.getType() as Entity).allAttributes.all { attr ->
                                val col = attr.getColumn() ?: attr.name
                                mappingProvider.findOrmAttributeForColumn(embeddedEntity, col).isNotEmpty()
                            }
                        })
                    } else {
                        val column = createdAttr.getColumn() ?: createdAttr.name
                        mappingProvider.findOrmAttributeForColumn(ormEntity, column)
                    }
                // Walks the ORM path: each ORM attribute is looked up by name in the current
                // scope, and an embedded hit makes its type the scope for the next step; e.g.
                // [address, city] finds address in the entity, then city in Address. Unresolved
                // names are dropped.
                var embeddableEntity: Entity? = null
                ormAttributes.mapNotNull { orma ->
                    val attribute = (embeddableEntity ?: entity).getAttributes().find { it.name == orma.name }
                    if (attribute != null && orma.isEmbedded()) {
                        embeddableEntity = (attribute as EntityAttribute).getType() as Entity
                    }
                    attribute
                }
            } else {
                val entityWriter =
                    (entity as? EntityPsi)?.takeIf { it.isValid }?.let { EntityWriter.getInstance(it.psiClass) }
                if (entityWriter != null) {
                    val entityPsi = (entity as? EntityPsi)?.takeIf { it.isValid }
                    // The non-null assertion relies on entityWriter being non-null only when
                    // entity is a valid EntityPsi.
                    listOfNotNull(findAttributeByColumnName(entityWriter, entityPsi!!, createdAttr))
                } else {
                    emptyList()
                }
            })
        // A path such as [address, city] becomes "address.city"; existing columns cannot be
        // toggled and are checked at the end.
        if (existingAttributePath.isNotEmpty()) {
            node.attributeName = existingAttributePath.joinToString(".")
            node.isEnabled = false
            node.isExisting = true
        }
        val existingAttribute = existingAttributePath.lastOrNull()

        // Properties of the existing attribute, when one is found, take precedence over those of
        // the generated attribute.
        val isMapsId = existingAttribute?.isMapsId ?: createdAttr.isMapsId
        val mappingType = existingAttribute?.mappingType ?: createdAttr.mappingType
        val cardinality = existingAttribute?.cardinality ?: createdAttr.cardinality
        val mapReferencesToBasicType = projectConfigState.mapReferencesToBasicType

        node.attrMappingType =
            if (createdAttr.additionalProperties["unmappedColumn"] == null && !node.attribute.isTodoComment) {
                when {
                    // Branch order matters: associations are tested before enums, and embedded ids
                    // before collections and nested types. An association becomes OneToOne or
                    // ManyToOne only when references are not mapped to basic types, or when the
                    // attribute is MapsId.
                    cardinality == ONE_TO_ONE &&
                            mappingType == ASSOCIATION &&
                            (!mapReferencesToBasicType || isMapsId) -> AttrMappingType.OneToOne

                    cardinality == MANY_TO_ONE
                            && mappingType == ASSOCIATION
                            && (!mapReferencesToBasicType || isMapsId) -> {
                        // Frameworks that declare smartBasicTypeReference show a many-to-one as
                        // Reference.
                        if (ormFramework.mappingFeatures.smartBasicTypeReference) {
                            AttrMappingType.Reference
                        } else {
                            AttrMappingType.ManyToOne
                        }
                    }

                    mappingType == ENUM -> AttrMappingType.Enum

                    createdAttr.isId && createdAttr.isEmbedded -> {
                        // Only a framework whose first composite-id kind is FLAT gets IdClass; an
                        // empty list falls through to EmbeddedId.
                        if (ormFramework.mappingFeatures.compositeId.firstOrNull()
                            == OrmFramework.CompositeIdType.FLAT)
                            AttrMappingType.IdClass
                        else
                            AttrMappingType.EmbeddedId
                    }

                    createdAttr.collectionType != null -> AttrMappingType.Collection
                    createdAttr.isEmbedded -> AttrMappingType.Nested
                    else -> AttrMappingType.Basic
                }
            } else {
                AttrMappingType.Todo
            }
        // A converter's non-blank type class wins. An entity reference mapped to a basic type, and
        // not MapsId, shows the referenced entity's id type, falling back to the entity fqn;
        // anything else shows its own type fqn.
        node.javaType = createdAttr.converter?.typeClass?.qualifiedName?.takeIf { it.isNotBlank() } ?:
                if (createdAttr.getType() is Entity && mapReferencesToBasicType && !isMapsId)
                    (createdAttr.getType() as Entity).idAttributeOrNull?.getType()?.fqn ?: createdAttr.getType()
                        ?.fqn
                else createdAttr.getType()?.fqn

        // True only when a class with that qualified name is found in the project's all-scope; a
        // null javaType gives false.
        node.javaTypeExists = node.javaType
            ?.let {
                JavaPsiFacade.getInstance(project)
                    .findClass(it, GlobalSearchScope.allScope(project)) != null
            } == true

        // Children use the existing attribute's type when present, so they are matched against the
        // existing embeddable. Their ORM entity comes from that type's PSI class, or a POJO
        // wrapper when no ORM entity exists; it stays null when nothing existing was found.
        if (createdAttr.isEmbedded && node.attribute.type is EntityModel) {
            val compType = (existingAttribute?.type ?: createdAttr.getType()) as Entity
            val embeddedOrmEntity = existingAttribute?.type?.fqn?.let { Fqn.ofFullName(it).toPsiClass(project) }?.let {
                OrmUtil.getOrmEntityForPsiClass(ormFramework, it) ?: OrmPojoEntity(it)
            }
            node.embeddedOrmEntity = embeddedOrmEntity
            node.setChildren(
                compType.attributes.map {
                    createDbColumn(
                        if (it is EntityAttributeModel)
                            it else EntityAttributeModel(it),
                        compType, node.embeddedOrmEntity, ormFramework
                    )
                })
        }
        // Only nodes that matched an existing attribute are preselected.
        node.isChecked = node.isExisting
        return node
    }

    /**
     * Tries, in order: a match by physical column name, then by join columns, then by embedded
     * column, then by a commented-out field. The last two return the generated attribute itself,
     * which is enough to mark the node as existing.
     */
    private fun findAttributeByColumnName(
        entityWriter: EntityWriter,
        entity: Entity,
        columnAttribute: EntityAttributeModel
    ): EntityAttribute? {
        val columnName = columnAttribute.column
        val attribute =
            columnName?.let { findAttributeByPhysicalColumnName(entity, columnName) }

        // An id attribute found by column name is accepted only when its mapping type matches
        if (attribute != null && (!attribute.isId || attribute.mappingType == columnAttribute.mappingType)) {
            return attribute
        }

        // Otherwise compare join columns instead
        val columnJoinColumns = columnAttribute.completedJoinColumns
        // A match needs a non-empty set of generated join columns, the same count and mapping
        // type, and every generated join-column key equal to some attribute key by
        // compareIdentifier.
        val foundAttr = entity.allAttributes.find {
            it.completedJoinColumns.let { attrJoinColumns ->
                columnJoinColumns.isNotEmpty() && attrJoinColumns.size == columnJoinColumns.size
                        && it.mappingType == columnAttribute.mappingType
                        && columnJoinColumns.keys.all { jc -> attrJoinColumns.keys.any { DbIdentifierHelper.compareIdentifier(it, jc) } }
            }
        }
        if (foundAttr == null
            && columnName != null
            && isEmbeddedAttr(entity, columnName)
        ) {
            // No attribute holds this column directly, but an embedded attribute of the entity
            // maps it, so the column counts as existing.
            return columnAttribute
        }
        // The existing field can be a comment
        if (foundAttr == null && entity.psiClass != null) {
            if (entityWriter.isCommentedAttr(entity.psiClass!!, columnAttribute)
            ) {
                columnAttribute.isTodoComment = true
                return columnAttribute
            }
        }
        return foundAttr
    }

    /**
     * Returns the first attribute in allAttributes order whose column matches under the physical
     * naming strategy. An attribute override keyed by the attribute's own name replaces
     * attribute.column in the comparison; it is not a fallback.
     */
    fun findAttributeByPhysicalColumnName(entity: Entity, columnName: String): EntityAttribute? {
        val physicalNamingStrategy = PhysicalNamingStrategy.getInstance(project)
        for (attribute in entity.allAttributes) {
            val columnOverridden = attribute.getAttributeOverride(attribute.name)
            if (columnOverridden != null) {
                if (physicalNamingStrategy.compareLogicalWithPhysicalColumnNames(
                        columnOverridden.column, columnName
                    )
                ) {
                    return attribute
                }
            } else if (physicalNamingStrategy.compareLogicalWithPhysicalColumnNames(
                    attribute.column, columnName
                )
            ) {
                return attribute
            }
        }
        return null
    }

    private fun isEmbeddedAttr(entity: Entity, columnName: String): Boolean {
        val designHelper = EntityDesignHelper.getInstance(project)
        // Compares the column against the column keys of every embedded attribute of the entity,
        // using identifier comparison rather than plain string equality.
        return designHelper.fetchEmbeddedAttributes(entity).keys.any {
            DbIdentifierHelper.compareIdentifier(it, columnName)
        }
    }

    /**
     * Builds a node for an attribute generated from a reference that points at this table, named
     * after the attribute; its Java type is the referenced type's fqn.
     */
    private fun createIncomingDbColumn(createdAttr: EntityAttributeModel, entity: Entity): DbColumnTreeNode {
        val relatedAttributeManager = ReRelatedAttributeManager(
            project,
            entity
        )
        val relatedAttr = relatedAttributeManager.findRelatedAttr(createdAttr)
        val node = DbColumnTreeNode(createdAttr)
        val cardinality = createdAttr.cardinality
        val createdAttrType = createdAttr.getType()
        node.name = createdAttr.name
        node.attributeName = createdAttr.name
        // Generated cardinality gives the default: ONE_TO_ONE maps to OneToOne, MANY_TO_MANY to
        // ManyToMany, anything else to OneToMany.
        node.attrMappingType =
            when (cardinality) {
                ONE_TO_ONE -> AttrMappingType.OneToOne
                MANY_TO_MANY -> AttrMappingType.ManyToMany
                else -> AttrMappingType.OneToMany
            }
        // An existing related attribute overrides the default: ONE_TO_ONE gives OneToOne and
        // MANY_TO_ONE gives OneToMany, while other cardinalities keep it. In each case the node
        // records that a related attribute exists.
        if (relatedAttr != null) {
            val relatedCardinality = relatedAttr.cardinality
            if (relatedCardinality == ONE_TO_ONE) {
                node.attrMappingType = AttrMappingType.OneToOne
            } else if (relatedCardinality == MANY_TO_ONE) {
                node.attrMappingType = AttrMappingType.OneToMany
            }
            node.hasRelatedAttr = true
        }
        node.javaType = createdAttrType?.fqn

        node.javaTypeExists = node.javaType
            ?.let {
                JavaPsiFacade.getInstance(project)
                    .findClass(it, GlobalSearchScope.allScope(project)) != null
            } == true
        node.isChecked = false
        return node
    }

    companion object {
        fun getInstance(project: Project): ReColumnsTreeHelper {
            return project.service<ReColumnsTreeHelper>()
        }

        /**
         * True for a View, or for a Table whose primary key or its column list is null or empty;
         * false for a null relation, a table with key columns, or any other relation type.
         */
        fun isViewOrNoPk(relation: Relation?): Boolean {
            if (relation is View)
                return true
            // `!= false` makes a null primary key or a null column list count as having no primary
            // key.
            if (relation is Table && relation.primaryKey?.columns?.isEmpty() != false) {
                return true
            }
            return false
        }
    }
}
