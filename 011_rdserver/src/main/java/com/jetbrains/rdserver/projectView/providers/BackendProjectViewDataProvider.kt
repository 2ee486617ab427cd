/*
 * Publishes the data that backend actions read from a project view selection. dataSnapshot takes
 * the client session and selection from the snapshot and keeps only ProjectViewNode entries. It
 * then fills the sink with eager values and with lazy ones that are computed only when a key is
 * requested. Most keys turn nodes into PSI file system items through dataSnapshotPsiItems and
 * findPsiFileSystemItem. Copy, cut, paste and delete providers are handed out only when the
 * session has file write access.
 */
package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.impl.ModuleGroup
import com.intellij.ide.projectView.impl.ProjectRootsUtil
import com.intellij.ide.projectView.impl.moduleContext
import com.intellij.ide.projectView.impl.moduleContexts
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.module.ModuleGrouper
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.module.UnloadedModuleDescription
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.actions.ModuleDeleteProvider
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.util.PsiUtilCore
import com.jetbrains.rdserver.actions.BackendActionDataProvider
import com.jetbrains.rdserver.actions.BackendDataKeys
import com.jetbrains.rdserver.actions.timestamps.BackendProjectViewSelection
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.projectView.BackendIdeView
import javax.swing.JPanel

class BackendProjectViewDataProvider : BackendActionDataProvider {

  override fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot) {
    // Without a session or a selection in the snapshot, nothing at all is written to the sink.
    val session = snapshot[BackendDataKeys.PROJECT_SESSION] ?: return
    val selection: BackendProjectViewSelection = snapshot[BackendDataKeys.PROJECT_VIEW_SELECTION] ?: return
    // ifEmpty turns an empty selection into null, so every later ?. chain short-circuits instead
    // of producing empty arrays.
    val allSelectedNodes = selection.getNodes(session).filterIsInstance<ProjectViewNode<*>>().ifEmpty { null }
    val project = session.project
    val modifiableComponent = JPanel()
    // The delegator gets the nodes, this provider, the project and a new panel built for this
    // snapshot.
    val dynamicProvider = BackendProjectViewDataProviderDataSnapshotDelegatorClosure(allSelectedNodes, this, project, modifiableComponent)

    sink[LangDataKeys.IDE_VIEW] = BackendIdeView(
      psiItemsGetter = fun(): List<PsiFileSystemItem>? {
        return dataSnapshotPsiItems(allSelectedNodes)
      },
    )

    // Without write access, withCheckingPermissions returns null, so the key holds null rather
    // than a provider.
    sink[PlatformDataKeys.COPY_PROVIDER] =
      withCheckingPermissions(session) {
        dynamicProvider.copyProvider
      }

    sink[PlatformDataKeys.CUT_PROVIDER] =
      withCheckingPermissions(session) {
        dynamicProvider.cutProvider
      }

    sink[PlatformDataKeys.PASTE_PROVIDER] =
      withCheckingPermissions(session) {
        dynamicProvider.pasteProvider
      }

    sink[PlatformDataKeys.DELETE_ELEMENT_PROVIDER] =
      withCheckingPermissions(session) {
        // If no node resolves to PSI, an empty list is used, so no modules are found and the plain
        // element provider is chosen.
        val psiItems = dataSnapshotPsiItems(allSelectedNodes) ?: emptyList()
        val moduleContexts = moduleContexts(session.project, psiItems.toTypedArray())
        val unloadedModules = getUnloadedModules(session.project, psiItems)
        // Selections that contain modules (loaded or unloaded) are deleted as modules
        if (moduleContexts.isNotEmpty() || unloadedModules.isNotEmpty()) ModuleDeleteProvider.getInstance() else BackendProjectViewDeleteElementProvider
      }

    // This is set only when exactly one node is selected; with two or more nodes it is null.
    sink[PlatformCoreDataKeys.SELECTED_ITEM] = allSelectedNodes?.singleOrNull()
    sink[PlatformCoreDataKeys.SELECTED_ITEMS] = allSelectedNodes?.toTypedArray()

    sink.lazy(CommonDataKeys.NAVIGATABLE_ARRAY) {
      allSelectedNodes?.toTypedArray()
    }

    sink.lazy(PlatformDataKeys.VIRTUAL_FILE_ARRAY) {
      dataSnapshotPsiItems(allSelectedNodes)?.map {
        it.virtualFile
      }?.toTypedArray()
    }

    sink.lazy(CommonDataKeys.VIRTUAL_FILE) {
      // This takes the first item that resolved to PSI, which need not be the first selected node.
      val res = dataSnapshotPsiItems(allSelectedNodes)?.firstOrNull()?.virtualFile
      res
    }

    sink.lazy(LangDataKeys.PSI_ELEMENT_ARRAY) {
      allSelectedNodes?.mapNotNull { it.value as? PsiElement }?.toTypedArray()
    }

    sink.lazy(LangDataKeys.PSI_ELEMENT) {
      allSelectedNodes?.firstNotNullOfOrNull { it.value as? PsiElement }
    }

    sink.lazy(LangDataKeys.PASTE_TARGET_PSI_ELEMENT) {
      // Prefer a selected directory, otherwise the directory of the first selected file
      dataSnapshotPsiItems(allSelectedNodes)?.filterIsInstance<PsiDirectory>()?.firstOrNull()
      ?: dataSnapshotPsiItems(allSelectedNodes)?.firstNotNullOfOrNull {
        (it as? PsiFile)?.containingDirectory
      }
    }

    sink.lazy(PlatformCoreDataKeys.MODULE) {
      // A module is reported only when every resolvable item maps to the same one. Three files in
      // module A give A; files in A and B give null.
      dataSnapshotPsiItems(allSelectedNodes)?.mapNotNull {
        ModuleUtilCore.findModuleForPsiElement(it)
      }?.distinct()?.singleOrNull()
    }

    sink.lazy(LangDataKeys.MODULE_CONTEXT) {
      // A module context needs exactly one selected node.
      val selectedNode = allSelectedNodes?.singleOrNull() ?: return@lazy null
      moduleContext(session.project, selectedNode.value)
    }

    sink.lazy(LangDataKeys.MODULE_CONTEXT_ARRAY) {
      // Nodes whose value is null are skipped, and an empty selection passes an empty array.
      val selectedNodes = allSelectedNodes?.mapNotNull { it.value }?.toTypedArray() ?: emptyArray()
      moduleContexts(session.project, selectedNodes).toTypedArray()
    }

    sink.lazy(ModuleGroup.ARRAY_DATA_KEY) {
      // This ignores the selection and wraps every module the grouper returns in a ModuleGroup
      // whose path is just that module's file path.
      val modulePathsInTopLevel = ModuleGrouper.instanceFor(session.project).getAllModules()
      modulePathsInTopLevel.map { ModuleGroup(listOf(it.moduleFilePath)) }.toTypedArray()
    }
  }

  /**
   * The getter runs only when the client has file write access; otherwise it is never called and
   * null is returned.
   */
  private fun <T> withCheckingPermissions(session: ClientProjectSession, getter: () -> T): T? {
    if (!ClientPermissionManager.getInstance(session).hasFileWriteAccess()) {
      return null
    }
    return getter()
  }

  /**
   * Only directories are checked. Each one is looked up as the content root of an unloaded module,
   * and names with no description are dropped.
   */
  private fun getUnloadedModules(project: Project, psiItems: List<PsiFileSystemItem>): List<UnloadedModuleDescription> =
    psiItems.filterIsInstance<PsiDirectory>().mapNotNull {
      val unloadedModuleName = ProjectRootsUtil.findUnloadedModuleByContentRoot(it.virtualFile, project)
      unloadedModuleName?.let { ModuleManager.getInstance(project).getUnloadedModuleDescription(it) }
    }

  /**
   * The lookup runs in order: a value that is already a file system item, then a PSI value's
   * containing file, then a PSI lookup of the node's virtual file. Each return inside let ends the
   * whole function.
   */
  private fun findPsiFileSystemItem(node: AbstractTreeNode<*>): PsiFileSystemItem? {
    node.value.let { (it as? PsiFileSystemItem)?.let { return it } }
    node.value.let { (it as? PsiElement)?.let { return it.containingFile } }

    val projectViewNode = node as? ProjectViewNode<*> ?: return null
    val virtualFile = projectViewNode.virtualFile ?: return null
    return PsiUtilCore.findFileSystemItem(projectViewNode.project, virtualFile)
  }

  private fun dataSnapshotPsiItems(nodes: List<ProjectViewNode<*>>?): List<PsiFileSystemItem>? {
    if (nodes == null) return null
    // Nodes that do not resolve are dropped, and if none resolve the result is null rather than an
    // empty list.
    return nodes.mapNotNull { findPsiFileSystemItem(it) }.ifEmpty { null }
  }
}
