/*
 * Shows a bulk reverse-engineering dialog for an existing entity class and writes the confirmed
 * changes into the project's code. showReDialog gathers the entity's ORM data, package, source
 * roots, table name and unit, then hands a confirmed dialog to saveDialogChangesToPsi. Inside one
 * blocking modal progress, that routine builds the models, runs association processing and writes
 * the new entities and attributes. It then shortens references in the created files, logs
 * statistics and navigates to a resulting class. saveAttributes adds new attributes to existing
 * entities with one progress step per entity.
 */
package com.intellij.re.util

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.orm.ep.OrmEntityWriter
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.statistics.OrmElementGenerationEventsCollector
import com.intellij.jpa.jpb.model.ui.component.SourceRootField
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.jpa.jpb.model.util.getPackage
import com.intellij.jpa.jpb.model.util.module
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ex.ApplicationEx
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.platform.util.progress.ProgressReporter
import com.intellij.platform.util.progress.reportProgressScope
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.re.JpaReverseEngineeringHelper
import com.intellij.re.ui.bulk.BulkReverseEngineeringDialog
import com.intellij.re.ui.bulk.ExistEntityModel
import com.intellij.util.PsiNavigateUtil
import com.intellij.platform.util.progress.progressReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.function.Consumer

fun showReDialog(project: Project, entityClass: PsiClass): Boolean {
  // Returns false without opening any dialog when no ORM searcher recognizes the class as an
  // entity.
  val ormEntity = OrmSearcher.getAllForProject(project).firstNotNullOfOrNull { it.findEntityForClass(entityClass) } ?: return false
  val packageDirectory = entityClass.containingFile.containingDirectory
  val packageName = entityClass.getPackage()
  // A destination root is offered if it is the entity's own module, or if any units provider for
  // the entity's framework reports that framework present in it.
  val sourceRoots = SourceRootField.filterSourceRoots(JavaProjectRootsUtil.getSuitableDestinationSourceRoots(project), project) { sourceRoot ->
    sourceRoot == entityClass.module ||
    OrmUnitsProvider.EP_NAME.extensionList.any { it.framework == ormEntity.ormFramework && it.isFrameworkPresent(sourceRoot) }
  }
  val dbConfigProvider = OrmUtil.getAssociatedDataStore(ormEntity)

  val provider = OrmMappingProvider.findForFramework(ormEntity.ormFramework)
  // The dialog gets an empty array when the framework has no mapping provider or the provider
  // returns no table name.
  val tableName = provider?.getTableName(ormEntity)?.let { arrayOf(it) } ?: arrayOf()
  val ormFramework = ormEntity.ormFramework
  val ormUnit = OrmSearcher.getForFramework(ormEntity.ormFramework).findOrmUnitForEntity(ormEntity)?.let { it.name }
  val dialog = BulkReverseEngineeringDialog(project, packageDirectory, packageName, entityClass, sourceRoots, dbConfigProvider, tableName, ormFramework, ormUnit)
  val dialogOk = dialog.showAndGet()
  if (dialogOk) {
    // Requires a writer for the entity's framework; the non-null assertion throws if none is
    // registered.
    val entityWriter = OrmEntityWriter.getForFramework(ormEntity.ormFramework)!!
    // The supplier looks up the ORM unit again when it is called, and yields an empty list when
    // the entity has no unit.
    saveDialogChangesToPsi(dialog, entityWriter) { listOfNotNull(OrmSearcher.getForFramework(ormEntity.ormFramework).findOrmUnitForEntity(ormEntity)) }
  }
  return dialogOk
}

fun saveDialogChangesToPsi(dialog: BulkReverseEngineeringDialog,
                           entityWriter: OrmEntityWriter,
                           ormUnitsSupplier: () -> List<OrmUnit>) {
  val project = dialog.project

  runWithModalProgressBlocking(project, JpaModelBundle.message("create.entities.and.attributes")) {
    val newEntitiesInfo = dialog.createModels()
    val existEntityInfoList: List<ExistEntityModel> = dialog.getExistEntityModels()
    val newAttributeModels: MutableList<EntityAttributeModel> = mutableListOf()
    // Only attributes that are EntityAttributeModel instances are collected from the new entities.
    newEntitiesInfo.forEach(Consumer { newAttributeModels.addAll(it.attributes.filterIsInstance<EntityAttributeModel>()) })
    existEntityInfoList.forEach(Consumer {
      // Attribute lists stored under a null ORM entity key are left out here, just as
      // saveAttributes skips them.
      newAttributeModels.addAll(it.newAttrs.entries.stream().filter { item -> item.key != null }.map { item -> item.value }.toList().flatten())
    })
    val reHelper = JpaReverseEngineeringHelper.getInstance(project)
    // Association processing sees every new attribute from both the new and the existing entities
    // before any file is written.
    reHelper.processAssociationAttributes(newAttributeModels, newEntitiesInfo, existEntityInfoList)
    val createdFiles = ArrayList<PsiFile>()
    // Writing and reference shortening happen only under an ApplicationEx; otherwise only logging
    // and navigation run.
    if (ApplicationManager.getApplication() is ApplicationEx) {
      // The total matches one step per new entity plus one per existing entity with new
      // attributes, the same test saveAttributes uses for its steps. Example: 3 new entities and 2
      // existing, one of them with new attributes, gives 1 + 3 + 1 = 5.
      val progressSize = 1 + newEntitiesInfo.size + existEntityInfoList.count { item -> item.newAttrs.isNotEmpty() }
      reportProgressScope(progressSize) {
        createEntitiesAndAttributes(
          dialog, newEntitiesInfo, createdFiles, project, entityWriter, existEntityInfoList, newAttributeModels, ormUnitsSupplier,
        )
      }
      val templateManager = TemplateHelper.getInstance(project, dialog.generationLanguage.getLanguage())

      // A null template helper leaves the created files unchanged.
      writeCommandAction(project, "") {
        createdFiles.forEach(Consumer { file: PsiFile ->
          templateManager?.shortenReferences(file)
        })
      }
    }
    val framework = dialog.ormFramework
    // Counts only the attributes added to existing entities, keyed by a non-null ORM entity, so
    // attributes of new entities are not included.
    val attributesCount = existEntityInfoList.sumOf { item -> item.newAttrs.entries.stream().filter { item -> item.key != null }.map { item -> item.value }.toList().flatten().size }
    OrmElementGenerationEventsCollector.logReverseEngineering(
      project,
      framework,
      OrmElementGenerationEventsCollector.EntryPoint.ACTION,
      newEntitiesInfo.size,
      attributesCount
    )

    navigateToCreatedClass(project, newEntitiesInfo, existEntityInfoList)
  }
}

/**
 * The progress step that writes the models: runs ReDialogUtilSaveDialogChangesToPsiClosure1x3 with the
 * reporter of the enclosing progress scope.
 */
private suspend fun CoroutineScope.createEntitiesAndAttributes(
  dialog: BulkReverseEngineeringDialog,
  entityModels: List<EntityModel>,
  createdFiles: MutableList<PsiFile>,
  project: Project,
  entityWriter: OrmEntityWriter,
  existEntityModels: List<ExistEntityModel>,
  newAttributeModels: List<EntityAttributeModel>,
  ormUnitsSupplier: () -> List<OrmUnit>,
) {
  // The non-null assertion needs a progress reporter in the coroutine context, which the
  // reportProgressScope call in saveDialogChangesToPsi supplies.
  ReDialogUtilSaveDialogChangesToPsiClosure1x3(
    dialog, entityModels, createdFiles, project, entityWriter, existEntityModels, newAttributeModels, ormUnitsSupplier,
  ).invoke(this, coroutineContext.progressReporter!!)
}

private suspend fun navigateToCreatedClass(
  project: Project,
  entitiesInfo: List<EntityModel>,
  existEntityInfoList: List<ExistEntityModel>,
) {
  val entitySearch = JavaPsiFacade.getInstance(project)
  // The first new entity whose fully qualified name resolves in project scope wins; the PSI lookup
  // runs under a read lock.
  var toNavigateClass: PsiClass? = readAction {
    entitiesInfo.firstNotNullOfOrNull {
      entitySearch.findClass(it.fqn, GlobalSearchScope.projectScope(project))
    }
  }
  if (toNavigateClass == null) {
    // Fall back to an existing entity that received new attributes
    for (item in existEntityInfoList) {
      val entry = item.newAttrs.entries.firstOrNull { it.value.isNotEmpty() } ?: continue
      toNavigateClass = readAction {
        // If the ORM entity's class pointer does not resolve, the existing entity's own class is
        // used, but only while that entity is still valid.
        entry.key?.getClassPsiPointer()?.element as? PsiClass
      } ?: if (item.entity.isValid) item.entity.psiClass else null
    }
  }
  val target = toNavigateClass ?: return
  // Navigation changes editor state, so it is dispatched to the EDT.
  withContext(Dispatchers.EDT) {
    PsiNavigateUtil.navigate(target)
  }
}

internal suspend fun saveAttributes(entityWriter: OrmEntityWriter,
                                    existEntityInfoList: List<ExistEntityModel>,
                                    reporter: ProgressReporter) {
  for (item in existEntityInfoList) {
    if (item.newAttrs.isNotEmpty()) {
      val existEntityPsi = item.entity
      // Each existing entity with new attributes uses exactly one sized step, whatever number of
      // ORM entities it holds.
      reporter.sizedStep(1, JpaModelBundle.message("save.entity.indicator", existEntityPsi.className)) {
        for (attrsInfo in item.newAttrs.entries) {
          val ormEntity = attrsInfo.key
          val newAttrs = attrsInfo.value
          if (newAttrs.isNotEmpty() && ormEntity != null) {
            // Uses the ORM entity's navigation element when it is a class, else the existing
            // entity's class; the assertion throws if that is null.
            val entityClass = ormEntity.navigationElement as? PsiClass ?: existEntityPsi.getPsiClass()!!
            // JPA entities reuse the existing entity's model; for other frameworks the mapping
            // provider's model is used, falling back to the existing model when it returns null.
            val entityModel = if (ormEntity.ormFramework == JpaOrmFramework) readAction {
              existEntityPsi.model
            }
            else readAction { OrmMappingProvider.getForFramework(ormEntity.ormFramework).getEntityModel(ormEntity) } ?: existEntityPsi.model
            // sortedWith is stable, so alphabetical name order survives among attributes the
            // comparator treats as equal.
            val sortedAttrs = newAttrs.sortedBy { it.name }.sortedWith(ReDialogUtilSaveAttributesInvokeSuspendLambdaInlinedSortedByClosure2x0x1())
            if (sortedAttrs.isNotEmpty()) {
              // A special insertion place is passed only when at least one attribute is an id;
              // otherwise the writer gets null.
              val insertionPlace = if (sortedAttrs.any(EntityAttributeModel::isId)) PsiMemberInsertionPlace(null, null, true) else null
              entityWriter.addAttributes(entityModel!!, entityClass, sortedAttrs, insertionPlace)
            }
          }
        }
      }
    }
  }
}
