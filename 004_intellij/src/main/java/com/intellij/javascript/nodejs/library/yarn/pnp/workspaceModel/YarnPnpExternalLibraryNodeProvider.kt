/*
 * Builds the project-view node for one Yarn PnP workspace library entity under External Libraries.
 * createNode resolves the entity's pnp.js URL to a virtual file, asks the project's YarnPnpManager
 * for the matching YarnPnpFile, then gets a synthetic library and wraps it in a
 * SyntheticLibraryElementNode. Any failed lookup logs a warning and returns null, so no node is
 * shown for that entity. getWorkspaceClass tells the framework which entity type this provider
 * handles.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.ExternalLibrariesWorkspaceModelNodesProvider
import com.intellij.ide.projectView.impl.nodes.SyntheticLibraryElementNode
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpFile
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpManager
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpSyntheticLibrary
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpWorkspace
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpWorkspaceList
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.virtualFile

/**
 * Shows subnodes of a library node in `External Libraries` node of the project view.
 */
internal class YarnPnpExternalLibraryNodeProvider : ExternalLibrariesWorkspaceModelNodesProvider<YarnPnpWorkspaceLibraryEntity> {
  companion object {
    private val LOG: Logger = logger<YarnPnpExternalLibraryNodeProvider>()
  }
  override fun getWorkspaceClass(): Class<YarnPnpWorkspaceLibraryEntity> {
    return YarnPnpWorkspaceLibraryEntity::class.java
  }

  override fun createNode(entity: YarnPnpWorkspaceLibraryEntity, project: Project, settings: ViewSettings?): AbstractTreeNode<*>? {
    // The URL may point to a file that no longer exists or is not yet in the VFS, in which case
    // there is nothing to show.
    val pnpJsFile: VirtualFile = entity.pnpJsFileUrl.virtualFile ?: run {
      LOG.warn("Cannot find virtual file by ${entity.pnpJsFileUrl}")
      return null
    }
    val yarnPnpFile: YarnPnpFile = YarnPnpManager.getInstance(project).findPnpFile(pnpJsFile) ?: run {
      LOG.warn("Cannot find YarnPnpFile by $pnpJsFile")
      return null
    }
    // Null here has already been logged inside getOrCreateSyntheticLibrary.
    val library: YarnPnpSyntheticLibrary = getOrCreateSyntheticLibrary(yarnPnpFile, pnpJsFile, entity) ?: return null
    // The same library object is passed for both the library and the element value.
    return SyntheticLibraryElementNode(project, library, library, settings)
  }

  private fun getOrCreateSyntheticLibrary(
    yarnPnpFile: YarnPnpFile,
    pnpJsFile: VirtualFile,
    entity: YarnPnpWorkspaceLibraryEntity,
  ): YarnPnpSyntheticLibrary? {
    // A library the PnP file already holds for this workspace location is reused; only when none
    // is found is a new one built.
    yarnPnpFile.findSyntheticLibrary(entity.workspaceLocation)?.let { return it }
    // A null workspace list means the workspaces of this PnP file are not loaded, so no workspace
    // can be matched.
    val workspaceList: YarnPnpWorkspaceList = yarnPnpFile.workspaceList ?: run {
      LOG.warn("Yarn PnP workspaces are not loaded for $pnpJsFile")
      return null
    }
    val workspace: YarnPnpWorkspace = workspaceList.findWorkspaceByLocation(entity.workspaceLocation) ?: run {
      LOG.warn("Cannot find Yarn PnP workspace by ${entity.workspaceLocation}")
      return null
    }
    // The new library gets the workspace's own library name and an empty list and an empty set for
    // the remaining arguments.
    return YarnPnpSyntheticLibrary(workspace, workspace.libraryName, emptyList(), emptySet())
  }
}
