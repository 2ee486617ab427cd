/*
 * Runs as a suspend progress callback whose steps are strictly ordered. Datatype objects are
 * generated first, so the entity files generated afterwards can use them. Each entity then gets
 * its own sized step, and its files are appended to the caller-owned createdFiles list. The
 * matching class is then registered with the ORM units inside a write command. Attributes of
 * existing entities are saved last, through saveAttributes.
 */
package com.intellij.re.util

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.orm.ep.OrmEntityWriter
import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.ProgressReporter
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile
import com.intellij.re.msg.ReBundle
import com.intellij.re.ui.bulk.BulkReverseEngineeringDialog
import com.intellij.re.ui.bulk.ExistEntityModel
import kotlinx.coroutines.CoroutineScope

/**
 * Progress step of saveDialogChangesToPsi: creates datatype objects and entities,
 * registers the new entity classes in the ORM units and saves changed attributes.
 */
internal class ReDialogUtilSaveDialogChangesToPsiClosure1x3(
    private val dialog: BulkReverseEngineeringDialog,
    private val entityModels: List<EntityModel>,
    private val createdFiles: MutableList<PsiFile>,
    private val project: Project,
    private val entityWriter: OrmEntityWriter,
    private val existEntityModels: List<ExistEntityModel>,
    private val newAttributeModels: List<EntityAttributeModel>,
    private val ormUnitsSupplier: () -> List<OrmUnit>
) : suspend (CoroutineScope, ProgressReporter) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, reporter: ProgressReporter) {
        val entityDirectory = dialog.entityDirectory

        reporter.sizedStep(1, ReBundle.message("command.name.create.datatype.objects")) {
            entityWriter.createDatatypeObjects(
                newAttributeModels, entityModels, entityDirectory, dialog.generationLanguage
            )
        }

        // The units are read once under a read lock before the loop and reused for every entity.
        val ormUnits = readAction { ormUnitsSupplier() }

        for (entityModel in entityModels) {
            val files = reporter.sizedStep(1, JpaModelBundle.message("create.entity.indicator", entityModel.className)) {
                entityWriter.createEntity(entityModel, entityDirectory, dialog.generationLanguage)
            }
            // Each entity's files are added here, right after that entity's step, so files created
            // before a later failure are still in the caller's list.
            createdFiles.addAll(files)

            // Only the first returned file is examined, and its class is matched by simple name;
            // if either does not match, the result is null and registration is skipped.
            val psiClass = readAction {
                (files.firstOrNull() as? PsiClassOwner)
                    ?.classes
                    ?.firstOrNull { it.name == entityModel.className }
            }

            if (psiClass != null) {
                // Registration changes PSI, so it runs in a write command, and units that are not
                // OrmModifiableUnit are passed over.
                writeCommandAction(project, "") {
                    ormUnits.forEach { it.let { it as? OrmModifiableUnit }?.registerEntityClass(psiClass) }
                }
            }
        }

        // This runs only after every entity has been created and registered.
        saveAttributes(entityWriter, existEntityModels, reporter)
    }
}
