/*
 * Offers an IDE action that opens a bulk reverse-engineering dialog to generate ORM entities from
 * database tables, or to add attributes to an existing entity. customUpdate shows the action only
 * when an entity writer can be resolved, and that requires at least one reverse-engineering data
 * store. prepareDataNonBlocking collects the target directory, package, writer, a sample entity
 * class, filtered source roots, the persistence unit name and the preselected tables into Data.
 * createElementsInEdt then shows the dialog and, if the user confirms, writes its changes to PSI
 * through the writer.
 */
package com.intellij.re.action.creation.entity

import com.intellij.database.psi.DbColumn
import com.intellij.database.psi.DbTable
import com.intellij.database.view.DatabaseContextFun
import com.intellij.jpa.jpb.model.action.JpbElementCreationFastAction
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.action.creation.EventDataProviderEP
import com.intellij.jpa.jpb.model.action.getLogicalModelFromStructure
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.orm.ep.OrmEntityWriter
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.ui.component.SourceRootField
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.jpa.jpb.model.util.SUastUtils
import com.intellij.jpa.jpb.model.util.getPackage
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiUtilBase
import com.intellij.re.msg.ReBundle
import com.intellij.re.ui.bulk.BulkReverseEngineeringDialog
import com.intellij.re.util.saveDialogChangesToPsi

/**
 * Subclasses can override getSelectedDataStore and getSelectedTableNames to choose which store and
 * tables the dialog is opened with.
 */
open class BulkReverseEngineeringAction : JpbElementCreationFastAction<BulkReverseEngineeringAction.Data>() {

  companion object {
    const val ID = "ReBulkReverseEngineering"
  }

  override fun customUpdate(e: AnActionEvent, project: Project) {
    val entityWriter = getEntityWriter(project, e)
    e.presentation.isEnabledAndVisible = entityWriter != null
    if (entityWriter != null) {
      // When the invocation context resolves to an existing entity, the attribute-from-database
      // label is used; otherwise the bulk label is filled with the framework's word for entities.
      e.presentation.text = if (getOrmEntity(e, project) != null)
        ReBundle.message("action.ReNewEntityAttributeFromDb.text")
      else
        ReBundle.message("action.ReBulkReverseEngineering.text", entityWriter.framework.naming.entities)
    }
  }

  override fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean {
    return OrmEntityWriter.getForProject(project) != null
  }

  override fun isFrameworkSupported(project: Project, ormFramework: OrmFramework): Boolean {
    return OrmEntityWriter.getForFramework(ormFramework) != null
  }

  override fun isNonIdeaViewVisibleAction(e: AnActionEvent): Boolean {
    if (super.isNonIdeaViewVisibleAction(e)) return true
    return EventDataProviderEP.AGGREGATOR.getDataStore(e) != null
  }

  /**
   * Tries the package path remembered in the project config, resolved relative to the guessed
   * project directory. It falls back to the default lookup if the path is blank, there is no
   * project directory, the relative file is missing, or no PSI directory exists for it.
   */
  override fun foundPackageForCreation(project: Project, e: AnActionEvent): PsiDirectory? {
    val lastEntityCreationPackage = JpaBuddyIdeaProjectConfig.getInstance(project).reLastEntityCreationPackage
    val projectDir = project.guessProjectDir()
    if (lastEntityCreationPackage.isNullOrBlank() || projectDir == null) return super.foundPackageForCreation(project, e)
    val packageFile = VfsUtil.findRelativeFile(lastEntityCreationPackage, projectDir) ?: return super.foundPackageForCreation(project, e)
    return PsiManager.getInstance(project).findDirectory(packageFile) ?: super.foundPackageForCreation(project, e)
  }

  /**
   * Returns null when no reverse-engineering data stores exist, which hides the action;
   * prepareDataNonBlocking depends on this being non-null. Otherwise it uses the provider from the
   * event first, then the framework of the context entity.
   */
  protected fun getEntityWriter(project: Project, event: AnActionEvent): OrmEntityWriter? {
    if (DataSourceLoader.getInstance(project).getReverseEngineeringDataStores().isEmpty()) return null
    return OrmUtil.getOrmProviderByEvent(OrmEntityWriter.EP_NAME, event)
           ?: getOrmEntity(event, project)?.ormFramework?.let { OrmEntityWriter.getForFramework(it) }
  }

  /**
   * The action place decides where the context entity comes from: the editor's selected class, the
   * selected database table, the ORM view data key or the structure view model. Any other place
   * yields null, so the action runs as plain bulk creation.
   */
  protected fun getOrmEntity(e: AnActionEvent, project: Project): OrmEntity? {
    return when {
      e.isActionInPlaces("ICON_NAVIGATION_SECONDARY_BUTTON", "IntentionMenu") -> getEditorEntityClass(e, project)

      e.isActionInPlace("DatabaseViewPopup") -> getDbElementEntityClass(e, project)

      e.isActionInPlace("OrmViewPopup") -> e.getData(StructureKeys.ORM_ENTITY)

      e.isActionInPlace("StructureViewPopup") -> e.getLogicalModelFromStructure() as? OrmEntity

      else -> null
    }
  }

  override fun prepareDataNonBlocking(event: AnActionEvent, project: Project): Data {
    val directory = getDir(project, event)
    // A directory supplied by an event data provider takes precedence over the one from getDir.
    val targetDirectory = EventDataProviderEP.AGGREGATOR.getPsiDirectory(event) ?: directory
    val entityWriter = getEntityWriter(project, event)!!
    // contextElement is the first resolvable PsiClass among the entities of every unit of the
    // writer's framework, or null if there is none.
    return Data(
      directory = targetDirectory,
      packageName = targetDirectory?.getPackage(),
      entityWriter = entityWriter,
      contextElement = OrmUnitsProvider.getForFramework(entityWriter.framework)
        .getUnits(project).asSequence().flatMap { it.entities }.mapNotNull { it.classPsiPointer?.element as PsiClass? }.firstOrNull(),
      suitableDestinationSourceRoots = SourceRootField.filterSourceRoots(JavaProjectRootsUtil.getSuitableDestinationSourceRoots(project), project) { module ->
        OrmUnitsProvider.EP_NAME.extensionList.any {
          // A source root is kept only if some units provider for the same framework reports that
          // framework as present in the root's module.
          it.framework == entityWriter.framework && it.isFrameworkPresent(module)
        }
      },
      persistenceUnitName = event.getData(StructureKeys.ORM_UNIT)?.name,
      tableNames = getSelectedTableNames(event, project)
    )
  }

  override fun createElementsInEdt(event: AnActionEvent, project: Project, data: Data) {
    // Only the first five components are destructured; persistenceUnitName and tableNames are read
    // from data directly.
    val (directory, packageName, entityWriter, contextElement, suitableDestinationSourceRoots) = data

    if (directory == null) return
    val selectedDataStore = getSelectedDataStore(event)
    val dialog = BulkReverseEngineeringDialog(
      project,
      directory,
      packageName,
      contextElement,
      suitableDestinationSourceRoots,
      selectedDataStore,
      data.tableNames.toTypedArray(),
      data.entityWriter.framework,
      data.persistenceUnitName
    )
    // If the dialog is cancelled, nothing is written.
    if (!dialog.showAndGet()) return
    // The lambda is passed rather than evaluated, so the units are resolved for the data source
    // chosen in the dialog, not the one the action started with.
    saveDialogChangesToPsi(dialog, entityWriter) { getContextOrmUnits(event, dialog.selectedDataSource) }
  }

  protected open fun getSelectedDataStore(event: AnActionEvent): DataStore? {
    return EventDataProviderEP.AGGREGATOR.getDataStore(event)
  }

  /**
   * Preselects the context entity's table. For example, an entity mapped to "owners" yields
   * ["owners"]. With no entity or no table name the list is empty, so an empty array reaches the
   * dialog.
   */
  protected open fun getSelectedTableNames(event: AnActionEvent, project: Project): List<String> {
    val ormEntity = getOrmEntity(event, project) ?: return emptyList()
    val tableName = OrmMappingProvider.getForFramework(ormEntity.ormFramework).getTableName(ormEntity) ?: return emptyList()
    return listOf(tableName)
  }

  /**
   * An ORM unit carried by the event wins. Otherwise it keeps the units of frameworks that support
   * the store's database type and whose default data source id equals the store id. A null store
   * or a missing project gives an empty list.
   */
  private fun getContextOrmUnits(event: AnActionEvent, dataStore: AbstractRdbmsStore?): List<OrmUnit> {
    event.getData(StructureKeys.ORM_UNIT)?.let {
      return listOf(it)
    }
    val project = event.project ?: return emptyList()
    return dataStore?.let {
      (OrmUnitsProvider.getAllForProject(project)
        .filter { it.framework.supportedDbTypes.contains(dataStore.dbProperties.type) }.flatMap { it.getUnits(project) }
        .filter { it.defaultDataSourceId == dataStore.id })
    }.orEmpty()
  }

  private fun getDbElementEntityClass(e: AnActionEvent, project: Project): OrmEntity? {
    // Only the first selected database element counts, and a selected column stands for its table.
    val selectedDbElement = DatabaseContextFun.getSelectedDbElements(e.dataContext).firstOrNull() ?: return null
    val dbTable = when (selectedDbElement) {
      is DbTable -> selectedDbElement
      is DbColumn -> selectedDbElement.table
      else -> return null
    }
    val selectedDbElementTableName = dbTable.name
    val ormUnitsProvider = OrmUtil.getOrmProviderByEvent(OrmUnitsProvider.EP_NAME, e) ?: return null
    val ormMappingProvider = OrmMappingProvider.EP_NAME.extensionList.firstOrNull { ormUnitsProvider.framework == it.framework } ?: return null
    // Runs under an EmptyProgressIndicator and scans every entity of every unit. It returns the
    // first entity whose mapped table name equals the selection ignoring case, so the table
    // "OWNERS" matches an entity mapped to "owners".
    return ProgressManager.getInstance().runProcess(Computable {
                        ormUnitsProvider.getUnits(project).forEach { u ->
                          u.entities.forEach { e ->
                            ormMappingProvider.getTableName(e)?.let {
                              if (selectedDbElementTableName.equals(
                                  it,
                                  true
                                )
                              ) return@Computable e
                            }
                          }
                        }
                        // Reached only when no entity maps to the selected table.
                        null
                      }, EmptyProgressIndicator())
  }

  private fun getEditorEntityClass(e: AnActionEvent, project: Project): OrmEntity? {
    val ormElement = e.getData(StructureKeys.ORM_ELEMENT)
    // An ORM element in the data context settles the result: if it is not an entity, the result is
    // null and the editor is not consulted.
    if (ormElement != null) return ormElement as? OrmEntity
    val editor = (FileEditorManager.getInstance(project).selectedEditor as? TextEditor)?.editor ?: return null
    val psiFile = PsiUtilBase.getPsiFileInEditor(editor, project) ?: return null
    val cls = SUastUtils.getSelectedClass(psiFile, editor) ?: return null
    // Searchers are tried in order, and the non-local return exits the function with the first
    // entity found for the selected class.
    OrmSearcher.getAllForProject(project).firstNotNullOfOrNull { e ->
      e.findEntityForClass(cls)?.let { return it }
    }

    return null
  }

  /**
   * Snapshot computed off the EDT by prepareDataNonBlocking and passed to createElementsInEdt.
   */
  data class Data(
    val directory: PsiDirectory?,
    val packageName: String?,
    val entityWriter: OrmEntityWriter,
    val contextElement: PsiElement?,
    val suitableDestinationSourceRoots: List<VirtualFile>,
    val persistenceUnitName: String?,
    val tableNames: List<String>
  )
}
