/*
 * A per-project service that decides whether the project directory is a workspace monorepo and, if
 * so, maps a file to the nearest enclosing directory holding a valid package.json. The monorepo
 * flag and the set of package roots are both cached. A package.json change clears both caches, and
 * the flag is also recomputed whenever the VFS structure modification count moves.
 * getRelatedProjects builds on that root lookup to list other package roots that the context
 * package declares as dependencies.
 */
package com.intellij.javascript.nodejs.monorepo

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.psi.util.JSProjectUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiElement
import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class JSMonorepoManager(private val project: Project) : Disposable {
  /**
   * Pairs the monorepo answer with the VFS structure count it was computed at; volatile, so a
   * reset by the listener is visible to later reads.
   */
  @Volatile
  private var workspaceMonorepoCached: CachedResult? = null
  /**
   * Built on first use by getRoots; null means it is not yet built or was cleared by a
   * package.json change.
   */
  private var roots: Set<VirtualFile>? = null

  /**
   * Connecting with this service as the parent disposable ends the subscription when the service
   * is disposed.
   */
  init {
    project.messageBus.connect(this).subscribe(PackageJsonFileManager.CHANGES_TOPIC, PackageJsonFileManager.PackageJsonChangesListener {
      workspaceMonorepoCached = null
      roots = null
    })
  }

  /**
   * Returns null when the registry flag is off, the project is not a monorepo, or no root encloses
   * the file. The project directory itself is never returned, so a file that sits only under the
   * top-level package yields null.
   */
  fun guessContextPackageRoot(file: VirtualFile?): VirtualFile? {
    if (file == null) return null

    if (!isEnabled()) return null
    if (!isWorkspaceMonorepo()) return null

    val roots = getRoots()
    if (roots.isEmpty()) return null

    val foundRoot = JSProjectUtil.traverseUpAndFindFirst(file) { if (it in roots) it else null }
    return foundRoot?.takeIf { it != ProjectUtil.guessProjectDir(project) }
  }

  /**
   * Injected code is resolved to its host file, and originalFile is taken before asking for the
   * virtual file.
   */
  private fun guessContextPackageRoot(context: PsiElement?): VirtualFile? {
    if (context == null) return null

    val contextFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(context).originalFile.virtualFile ?: return null
    return guessContextPackageRoot(contextFile)
  }

  /**
   * Returns an empty list when the context has no package root or that root has no package.json.
   */
  fun getRelatedProjects(context: PsiElement): Collection<VirtualFile> {
    val packageRoot = guessContextPackageRoot(context) ?: return emptyList()
    val packageJsonFile = PackageJsonUtil.findChildPackageJsonFile(packageRoot) ?: return emptyList()
    val packageJson = PackageJsonData.getOrCreate(packageJsonFile)
    val contextProjectDir = ProjectUtil.guessProjectDir(context.project)
    // A root qualifies when its package name, or its directory name if the name field is absent,
    // appears in any dependency section of the context package.json. The project directory and the
    // context root are skipped.
    return getRoots()
      .asSequence()
      .filter { it != contextProjectDir && it != packageRoot }
      .filter { root -> PackageJsonUtil.findChildPackageJsonFile(root)?.let { packageJson.isDependencyOfAnyType(getModuleName(it)) } == true }
      .toList()
  }

  private fun getModuleName(it: VirtualFile): String {
    return PackageJsonData.getOrCreate(it).name ?: it.name
  }

  /**
   * Roots are the parents of all valid package.json files the PackageJsonFileManager reports, so
   * the top-level directory is included when it has one.
   */
  private fun getRoots(): Set<VirtualFile> {
    val roots = this.roots
    if (roots != null) return roots
    val result = PackageJsonFileManager.getInstance(project)
      .validPackageJsonFiles
      .mapNotNull { it.parent }
      .toSet()
    this.roots = result
    return result
  }

  fun isWorkspaceMonorepo(): Boolean {
    // A change in this count invalidates the cached answer even when no package.json event
    // arrived.
    val vfsModCount = VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS.modificationCount
    var result = workspaceMonorepoCached
    if (result == null || result.vfsModCount != vfsModCount) {
      result = CachedResult(vfsModCount, calcIsWorkspaceMonorepo())
      workspaceMonorepoCached = result
    }
    return result.isWorkspaceMonorepo
  }

  /**
   * The answer is true when the project directory has pnpm-workspace.yaml, rush.json, or a
   * package.json with a workspaces field; a missing or invalid directory gives false.
   */
  private fun calcIsWorkspaceMonorepo(): Boolean {
    val root = ProjectUtil.guessProjectDir(project)
      ?.takeIf { it.isValid } ?: return false

    return root.findChild(PNPM_WORKSPACE_YAML_FILENAME) != null ||
           root.findChild(RUSH_CONFIG_FILENAME) != null ||
           hasPackageJsonWithWorkspaces(root)
  }

  private fun hasPackageJsonWithWorkspaces(root: VirtualFile): Boolean {
    val packageJson = PackageJsonUtil.findChildPackageJsonFile(root) ?: return false
    val data = PackageJsonData.getOrCreate(packageJson)
    return data.workspaces != null
  }

  override fun dispose() {
  }

  private class CachedResult(val vfsModCount: Long, val isWorkspaceMonorepo: Boolean)

  companion object {
    const val PNPM_WORKSPACE_YAML_FILENAME: String = "pnpm-workspace.yaml"
    const val RUSH_CONFIG_FILENAME: String = "rush.json"

    /**
     * This registry flag, true by default, gates the root lookup in guessContextPackageRoot.
     */
    private fun isEnabled(): Boolean {
      return Registry.`is`("js.show.package_name.in.run.configuration", true)
    }

    @JvmStatic
    fun getInstance(project: Project): JSMonorepoManager = project.service()
  }
}
