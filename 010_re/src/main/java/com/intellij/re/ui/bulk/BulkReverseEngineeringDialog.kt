/*
 * Loads the relations of a data store and sorts them into three sections of a relation tree:
 * relations already mapped by an entity of the framework, unmapped tables, and unmapped views. The
 * table beside the tree shows the column nodes of the selected relation. Column nodes are built
 * once per relation and cached, so checks made in the table survive switching relations.
 * createModels and getExistEntityModels later read those same checks. createModels turns checked
 * tables and views into new entity models, and getExistEntityModels gathers the new attributes for
 * checked mapped relations.
 */
package com.intellij.re.ui.bulk

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.Datatypes.BasicDatatype
import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.EnumType
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.re.ReverseEngineeringGenerator
import com.intellij.re.UltimateDbSnapshotGenerator
import com.intellij.re.ui.AttrMappingType
import com.intellij.re.ui.ChooseTableDialog
import com.intellij.re.ui.DbColumnNodesStore
import com.intellij.re.ui.DbColumnTreeNode
import com.intellij.re.ui.DbColumnsTable
import com.intellij.re.ui.ReColumnsTreeHelper
import com.intellij.re.ui.SimpleSelectAttributeDialog
import com.intellij.ui.ScrollPaneFactory
import kotlinx.coroutines.runBlocking
import liquibase.structure.core.Relation
import liquibase.structure.core.View
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JSplitPane
import javax.swing.JTextField

/**
 * Picks the tables and views of a data store to create entities from, and the columns of each to map.
 * A table that an entity already maps is listed among the mapped relations; its new columns become
 * attributes of that entity.
 */
class BulkReverseEngineeringDialog(
    val project: Project,
    directory: PsiDirectory,
    private val packageName: String?,
    private val contextElement: PsiElement?,
    val sourceRoots: List<VirtualFile>,
    selectedDataStore: DataStore?,
    private val tableNames: Array<String>,
    val ormFramework: OrmFramework,
    val persistenceUnitName: String?
) : HDialogWrapper(project) {

    /**
     * A given store is used only when it is an AbstractRdbmsStore; otherwise the project's first
     * reverse engineering store is used, or null when there is none.
     */
    val selectedDataSource: AbstractRdbmsStore? =
        selectedDataStore as? AbstractRdbmsStore ?: DataSourceLoader.getInstance(project).getReverseEngineeringDataStores().firstOrNull()

    val entityDirectory: PsiDirectory = directory

    /**
     * The language of the class in context when the context element is a PsiClass; otherwise null
     * is passed to from.
     */
    val generationLanguage: SourceLanguage = SourceLanguage.from((contextElement as? PsiClass)?.language)

    /** The tables and views of the selected data store. */
    val relations: List<Relation> =
        selectedDataSource?.let { UltimateDbSnapshotGenerator.getInstance(project)?.loadModel(it)?.relations }.orEmpty()

    /**
     * Without a data source or its properties the type is UNKNOWN.
     */
    private val dbType = selectedDataSource?.dbProperties?.type ?: DbType.UNKNOWN
    private val generator = ReverseEngineeringGenerator(project, dbType, ormFramework)
    /**
     * Kotlin initializes properties in declaration order, so this runs after relations and
     * generator, which it depends on.
     */
    private val mappedEntities: Map<Relation, Pair<OrmEntity, Entity>> = findMappedEntities()
    private val filterField = JTextField()
    /**
     * The lambda reads the field's text each time it is called, not once here.
     */
    val relationTree = EntityRelationTree(project, ormFramework, { filterField.text })
    /**
     * Column nodes per relation, filled lazily by getColumnNodes.
     */
    private val columnNodes = HashMap<Relation, DbColumnNodesStore>()
    private val columnsPanel = JPanel(BorderLayout())

    init {
        title = ormFramework.naming.entities
        val preselected = tableNames.toMutableList()
        // An entity in context whose table is unknown asks for the table to read its columns from.
        if (preselected.isEmpty() && contextElement is PsiClass && relations.isNotEmpty()) {
            val chooser = ChooseTableDialog(project, relations)
            // A cancelled chooser, or one with no table picked, leaves nothing preselected.
            if (chooser.showAndGet()) chooser.selectedTable?.let { preselected += it.name }
        }
        val nodes = relations.map { relation ->
            val mapped = mappedEntities[relation]
            // A mapped relation keeps its entity's class name; any other relation gets a class
            // name the generator derives from the relation name.
            RelationNode(relation, mapped?.second?.className ?: generator.toClassName(relation.name), mapped?.first).apply {
                // Names are matched with compareIdentifier rather than plain equality.
                isChecked = preselected.any { DbIdentifierHelper.compareIdentifier(it, relation.name) }
            }
        }
        // The three lists are disjoint: mapped relations of either kind, then unmapped relations
        // that are not views, then unmapped views.
        relationTree.initRelations(
            nodes.filter { it.ormEntity != null },
            nodes.filter { it.ormEntity == null && it.relation !is View },
            nodes.filter { it.ormEntity == null && it.relation is View }
        )
        // Each selection rebuilds the columns panel; selecting a section node passes null, which
        // leaves the panel empty.
        relationTree.addTreeSelectionListener { showColumns(relationTree.selectedNode as? RelationNode) }
        // A text field fires its action on Enter, so filtering runs then and not on each
        // keystroke.
        filterField.addActionListener { relationTree.filter(filterField.text) }
        // The dialog wrapper's init runs last, after the tree and listeners it shows are ready.
        init()
    }

    override fun createCenterPanel(): JComponent {
        val treePanel = JPanel(BorderLayout())
        treePanel.add(filterField, BorderLayout.NORTH)
        treePanel.add(ScrollPaneFactory.createScrollPane(relationTree), BorderLayout.CENTER)
        // Tree with its filter field on the left, the column table on the right.
        return JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, columnsPanel)
    }

    override fun getPreferredFocusedComponent(): JComponent = relationTree

    /** The column nodes of [node]'s relation, built once. A new entity takes all its columns unless unchecked. */
    fun getColumnNodes(node: RelationNode): DbColumnNodesStore = columnNodes.getOrPut(node.relation) {
        // An unmapped relation gets a new EntityModel built from the node's entity name at this
        // moment; a later rename does not reach the cached nodes.
        val entity = mappedEntities[node.relation]?.second ?: newEntity(node)
        // runBlocking holds the calling thread until the nodes are built; from the selection
        // listener that is the Swing event thread. For an unmapped relation, migrated and new
        // nodes start checked, but reference nodes do not.
        runBlocking {
            ReColumnsTreeHelper.getInstance(project).createDbColumnNodes(
                node.relation, entity, node.ormEntity, dbType, relations, mappedEntities.values.map { it.second }, ormFramework
            )
        }.also { store ->
            if (node.ormEntity == null) (store.migratedColumnNodes + store.newColumnNodes).forEach { it.setCheckedWithChildren(true) }
        }
    }

    /** The entities to create: one for each checked table or view that no entity maps yet. */
    fun createModels(): List<EntityModel> {
        // Stores the entity directory before the models are built.
        rememberPackage()
        // Only the tables and views sections are read, so checked mapped relations never become
        // new entities. The full relations lists are used, so a checked relation hidden by the
        // filter still counts.
        return (relationTree.tablesNode.relations + relationTree.viewsNode.relations).filter { it.isChecked }.map { node ->
            newEntity(node).also { model ->
                model.attributes += chosenAttributes(getColumnNodes(node))
                // If no chosen attribute is an id, a view or a table without a key asks the user
                // for one; cancelling leaves the model without an id.
                if (ReColumnsTreeHelper.isViewOrNoPk(node.relation) && model.attributes.none { it.isId }) chooseId(model)
            }
        }
    }

    /** The entities in context that get new attributes: the checked new columns of each checked mapped table. */
    fun getExistEntityModels(): List<ExistEntityModel> =
        relationTree.mappedRelationsNode.relations.filter { it.isChecked }.mapNotNull { node ->
            val entity = mappedEntities[node.relation]?.second as? EntityPsi ?: return@mapNotNull null
            // The cached store, so the checks the user made in the column table apply.
            val store = getColumnNodes(node)
            ExistEntityModel(entity).apply {
                // Migrated columns are left out: only new columns and incoming references add
                // attributes to an existing entity.
                val attributes = chosenAttributes(DbColumnNodesStore().apply {
                    newColumnNodes = store.newColumnNodes
                    referenceColumns = store.referenceColumns
                })
                // An entity with nothing chosen is still returned, with an empty newAttrs map.
                if (attributes.isNotEmpty()) newAttrs[node.ormEntity] = attributes
            }
        }

    private fun showColumns(node: RelationNode?) {
        // Drops the previous table; revalidate then lays out the panel again.
        columnsPanel.removeAll()
        if (node != null) {
            val context = EntityAttributeContext(project, ormFramework)
            // The table edits the cached nodes, so changes persist across selections.
            columnsPanel.add(ScrollPaneFactory.createScrollPane(DbColumnsTable(getColumnNodes(node).allNodes, packageName.orEmpty(), context)))
        }
        columnsPanel.revalidate()
    }

    private fun newEntity(node: RelationNode) = EntityModel(packageName.orEmpty(), node.entityName, node.relation.name)

    /** The attributes of the checked nodes, as each node's mapping kind and Java type make them. */
    private fun chosenAttributes(store: DbColumnNodesStore): List<EntityAttributeModel> =
        store.allNodes.filter { it.isChecked && !it.isExistingWithChildren() }.map { node ->
            node.attribute.apply {
                val javaType = node.javaType
                when (node.attrMappingType) {
                    AttrMappingType.Todo -> isTodoComment = true
                    // Enum needs a Java type; without one the attribute stays as it was built.
                    AttrMappingType.Enum -> if (javaType != null) {
                        mappingType = EntityAttribute.MappingType.ENUM
                        type = EnumType(javaType, emptyList())
                    }
                    // Basic only alters an association, making it basic and typed by the column's
                    // Java type, or String when that is null. For example, a foreign key column
                    // switched from ManyToOne to Basic with no Java type becomes a String
                    // attribute. Other kinds leave the attribute unchanged.
                    AttrMappingType.Basic -> if (mappingType == EntityAttribute.MappingType.ASSOCIATION) {
                        mappingType = EntityAttribute.MappingType.BASIC
                        type = BasicDatatype(javaType ?: BasicDatatype.String.fqn)
                    }
                    else -> {}
                }
            }
        }

    /** A view, or a table without a primary key, gets the id the user picks. */
    private fun chooseId(model: EntityModel) {
        // Every attribute of the model that is an EntityAttributeModel is offered.
        val candidates = model.attributes.filterIsInstance<EntityAttributeModel>()
        val dialog = object : SimpleSelectAttributeDialog<EntityAttributeModel>(project, candidates, emptyList(), model.className, ormFramework) {
            override fun getAttributeName(attribute: EntityAttributeModel): String = attribute.name
        }
        // Every picked attribute is marked as id, so picking several gives several ids; cancelling
        // marks none.
        if (dialog.showAndGet()) dialog.selectedAttributes.forEach { it.isId = true }
    }

    private fun rememberPackage() {
        val projectDir = project.guessProjectDir() ?: return
        val path = entityDirectory.virtualFile.path
        // Only a directory inside the project directory is stored, as a relative path; for
        // example, project /p with directory /p/src/shop stores src/shop.
        if (path.startsWith(projectDir.path + "/")) {
            JpaBuddyIdeaProjectConfig.getInstance(project).reLastEntityCreationPackage = path.removePrefix(projectDir.path + "/")
        }
    }

    /** The relations that entities of the framework map, with the ORM entity and the entity as a model. */
    private fun findMappedEntities(): Map<Relation, Pair<OrmEntity, Entity>> {
        // Without a mapping provider for the framework, no relation counts as mapped.
        val mappingProvider = OrmMappingProvider.findForFramework(ormFramework) ?: return emptyMap()
        val result = LinkedHashMap<Relation, Pair<OrmEntity, Entity>>()
        for (ormEntity in OrmUnitsProvider.getForFramework(ormFramework).getUnits(project).flatMap { it.entities }) {
            // Entities with no table name, a table missing from the loaded relations, or a class
            // that no longer resolves are skipped.
            val table = mappingProvider.getTableName(ormEntity) ?: continue
            val relation = relations.firstOrNull { DbIdentifierHelper.compareIdentifier(it.name, table) } ?: continue
            val psiClass = ormEntity.classPsiPointer?.element ?: continue
            // If two entities map the same relation, the later one replaces the earlier. An entity
            // without a model gets no attributes.
            result[relation] = ormEntity to EntityPsi(psiClass, table, mappingProvider.getEntityModel(ormEntity)?.attributes.orEmpty())
        }
        return result
    }
}
