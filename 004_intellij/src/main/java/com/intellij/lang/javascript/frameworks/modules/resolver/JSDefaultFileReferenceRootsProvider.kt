/*
 * Builds the ordered set of directories in which a module name used in a context file may be
 * resolved. getDefaultRoots finds the context directory first: for an injected fragment it uses
 * the host file, and for a scratch file it uses the project directory. A relative name resolves
 * against that directory alone. For any other name, several sources add their roots in turn to one
 * LinkedHashSet: node_modules type directories, external and global typings, node resolver roots,
 * web resource, node path and source roots, and AMD base directories.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.ide.scratch.ScratchUtil
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.javascript.nodejs.NodeModuleSearchUtil
import com.intellij.javascript.nodejs.reference.NodePathManager
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.frameworks.amd.JSAmdUtil
import com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsRegistry
import com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsService
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.ProjectScope
import com.intellij.util.containers.ContainerUtil
import com.intellij.webcore.resourceRoots.WebResourcesPathsConfiguration

class JSDefaultFileReferenceRootsProvider(
  resolveContext: JSImportResolveContext,
) : JSSimpleFileReferenceRootsProvider(resolveContext) {

  override fun getDefaultRoots(project: Project, moduleName: String, contextFile: VirtualFile): Collection<VirtualFile> {
    // A file without a parent directory, or a scratch file whose project directory can't be
    // guessed, yields no roots at all.
    var containingDirectory = getContextDirectory(project, contextFile) ?: return emptyList()
    // The other sources below are never consulted for a relative name, so it can't resolve against
    // typings or source roots.
    if (JSFileReferencesUtil.isRelative(moduleName)) {
      return listOf(containingDirectory)
    }
    // The set drops a root that several steps yield and keeps first-insertion order, so reordering
    // the calls below changes the order of the returned roots.
    val result = LinkedHashSet<VirtualFile>()
    val nodeModules = getNodeModulesContexts(project, containingDirectory)
    result.addAll(getNodeModulesTypesDirectories(nodeModules))
    fillExternalDefinitionsContexts(project, moduleName, result)
    fillGlobalTypesContexts(project, containingDirectory, moduleName, result, resolveContext.isUrlEncoded)
    result.addAll(collectNodeResolverRoots(project, moduleName, containingDirectory))
    addDefaultRoots(project, containingDirectory, result)
    result.addAll(JSAmdUtil.getBaseDirectories(moduleName, project, ProjectScope.getProjectScope(project), containingDirectory))
    return result
  }

  private fun fillExternalDefinitionsContexts(project: Project,
                                              path: String,
                                              result: MutableCollection<VirtualFile>) {
    // The dependency name from the path is looked up in the cached external definitions; a miss on
    // the definition or its typings path ends this step without adding anything.
    val refText = NodeModuleSearchUtil.extractDependencyName(path)
    val packageName = TypeScriptExternalDefinitionsService.getInstance(project).resolveCachedExternalDefinitionForPackage(refText) ?: return

    val typingsModulePath = TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath(packageName) ?: return

    val typingsModule = LocalFileSystem.getInstance().findFileByPath(typingsModulePath)
    if (typingsModule == null || !typingsModule.isValid) {
      return
    }
    // Only typings indexed as a library count, and only their parent is added, and only when
    // NodeModuleUtil accepts it as a types directory.
    if (ProjectFileIndex.getInstance(project).isInLibrary(typingsModule)) {
      val typesDir = typingsModule.parent
      if (typesDir == null || !typesDir.isValid || !NodeModuleUtil.isTypesDir(typesDir)) {
        return
      }
      result.add(typesDir)
    }
  }

  private fun getContextDirectory(project: Project, contextFile: VirtualFile): VirtualFile? {
    // An injected fragment has no useful parent of its own, so the host file's directory is used
    // instead.
    val realContextFile = if (contextFile is VirtualFileWindow) contextFile.delegate else contextFile
    // A scratch file lies outside the project tree, so the guessed project directory stands in as
    // the context directory.
    return if (ScratchUtil.isScratch(realContextFile)) ProjectUtil.guessProjectDir(project)
    else realContextFile.parent
  }

  private fun fillGlobalTypesContexts(project: Project,
                                      containingDirectory: VirtualFile,
                                      path: String,
                                      result: MutableCollection<VirtualFile>,
                                      isUrlEncoded: Boolean) {
    // Only the first path element is used: for "foo/bar" it is "foo", and the leading slash of
    // "/foo" is skipped.
    val elements = JSParsedPathElement.parseReferenceText(path, isUrlEncoded)
    if (elements.isEmpty()) {
      return
    } else {
      val firstRefText = elements[0].text
      if (StringUtil.isEmpty(firstRefText)) return
      val directory = TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectory()
      if (directory == null || !directory.isValid) return
      val child = directory.findChild(firstRefText)
      if (child == null) return
      val index = ProjectFileIndex.getInstance(project)
      // The global types directory itself is added, not the matched child. The non-strict
      // isAncestor check also accepts a context directory equal to it.
      if (VfsUtilCore.isAncestor(directory, containingDirectory, false) || index.isInLibrary(child)) result.add(directory)
    }
  }

  private fun addDefaultRoots(project: Project, containingDirectory: VirtualFile, result: MutableCollection<VirtualFile>) {
    val configuration = WebResourcesPathsConfiguration.getInstance(project)
    if (configuration != null) {
      result.addAll(configuration.resourceDirectories)
    }
    val paths: List<VirtualFile> = NodePathManager(project).getNodePaths(containingDirectory)
    result.addAll(paths)
    // Source and content roots are added only when the resolve context asks for them.
    if (!resolveContext.hasSourceRootsContext()) return
    val projectFileIndex = ProjectFileIndex.getInstance(project)
    val module = projectFileIndex.getModuleForFile(containingDirectory)
    if (module != null) {
      val rootManager = ModuleRootManager.getInstance(module)
      if (rootManager != null) {
        val sourceRoots = rootManager.sourceRoots
        // Once the module has any source roots, only those that are directories are added. The
        // content-root fallback is then skipped, even if none of the roots is a directory.
        if (sourceRoots.isNotEmpty()) {
          for (root in sourceRoots) {
            if (root.isDirectory) {
              ContainerUtil.addIfNotNull(result, root)
            }
          }
          return
        }
      }
    }
    // This is reached when the directory has no module or its module has no source roots; a null
    // content root adds nothing.
    val fileIndex = ProjectRootManager.getInstance(project).fileIndex
    val contentRoot = fileIndex.getContentRootForFile(containingDirectory)
    ContainerUtil.addIfNotNull(result, contentRoot)
  }
}
