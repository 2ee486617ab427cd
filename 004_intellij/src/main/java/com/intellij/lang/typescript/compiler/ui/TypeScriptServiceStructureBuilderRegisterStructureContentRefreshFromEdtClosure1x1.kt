/*
 * Refreshes the project structure tree from the running TypeScript compiler services, as a suspend
 * function that takes a coroutine scope. It asks each created service in turn for project info.
 * The first non-null command result ends the loop. A result with a body is stored in the shared
 * structure, keyed by project name; after that the showLoading job is cancelled and a tree-model
 * update is launched on the EDT. With no created service, or a result without a body, it instead
 * runs an EDT closure on the tree and returns.
 */
package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetProjectsInfoRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptIDEGetProjectsInfoResponse
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.ui.tree.StructureTreeModel
import com.intellij.ui.treeStructure.Tree
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtClosure1x1(
    private val project: Project,
    private val showLoading: Job,
    private val structure: TypeScriptServiceStructure,
    private val tree: Tree,
    private val treeModel: StructureTreeModel<TypeScriptServiceStructure>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only services that are already created are queried.
        val services = TypeScriptServiceHolder.getCompilerServicesForProject(project)
            .filter { it.isServiceCreated() }
        if (services.isEmpty()) {
            showLoading.cancel()
            withContext(Dispatchers.EDT, TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtClosure1x1x1(tree))
            return
        }

        // Only the first service that returns a result is shown
        for (service in services) {
            // A null command result moves on to the next service.
            val commandOptional = service.sendCommand(
                TypeScriptGetProjectsInfoRequest()
            ) ?: continue

            val response = commandOptional.answer?.getElement()
            // The cast throws ClassCastException for a service that does not derive from
            // JSLanguageServiceBase.
            val gson = JSLanguageServiceUtil.getGson(service as JSLanguageServiceBase<*>)
            val projectsInfoResponse = gson.fromJson(response, TypeScriptIDEGetProjectsInfoResponse::class.java)
            val body = projectsInfoResponse.body
            if (body == null) {
                structure.structures = emptyMap()
                withContext(Dispatchers.EDT, TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtClosure1x1x2(tree))
                return
            }

            // Insertion order follows the order of body. For a repeated project name the later
            // info replaces the earlier one but keeps its position, so [A, B, A2] gives A→A2, B.
            val resultMap: MutableMap<String, TypeScriptIDEGetProjectsInfoResponse.IDEGetProjectsInfo?> = LinkedHashMap()

            for (info in body) {
                resultMap[info.projectName] = info
            }
            structure.structures = resultMap

            if (resultMap.isEmpty()) {
                tree.emptyText.text = JavaScriptBundle.message("status.text.service.doesn.t.contain.open.projects")
            }

            showLoading.cancel()

            // Unlike withContext above, launch returns without waiting for the model update.
            scope.launch(Dispatchers.EDT, block = TypeScriptServiceStructureBuilderRegisterStructureContentRefreshFromEdtClosure1x1x3(treeModel))
            return
        }
    }
}
