/*
 * Builds a JSProjectConfigurationFusInfo for one root directory of a project. The marker-file
 * flags, the project's valid package.json list and the root package.json data are read once, at
 * construction. collect() then works out the monorepo type, checking dependency manager files
 * before tool config files. It counts the package.json files whose directories match the workspace
 * patterns, taken from pnpm-workspace.yaml or from the root package.json workspaces. It also walks
 * up from the root toward the enclosing git root, to tell whether the opened directory is a nested
 * package of an outer workspace.
 */
package com.intellij.javascript.nodejs.monorepo

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.library.JSDetectingProjectFileScanner
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.psi.util.JSProjectUtil
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigFileType
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.BaseProjectDirectories
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.VisibleForTesting

@ApiStatus.Internal
@VisibleForTesting
class JSProjectConfigurationFusInfoBuilder(private val root: VirtualFile, private val project: Project) {
  /**
   * These flags are fixed when the builder is created, so a file added later is not seen by
   * collect(); a directory with one of these names does not count, because hasChildFile requires a
   * non-directory.
   */
  private val hasLernaJson: Boolean = hasChildFile(root, "lerna.json")
  private val hasNxJson = hasChildFile(root, "nx.json")
  private val hasTurboJson = hasChildFile(root, "turbo.json")
  private val hasRushJson = hasChildFile(root, "rush.json")

  /**
   * Read once here and reused both for the total package.json count and for countPackages.
   */
  private val packageJsonFiles = PackageJsonFileManager.getInstance(project).validPackageJsonFiles
  /**
   * Null when root has no package.json; collect() reports that as hasRootPackageJson = false and
   * getMonorepoType() treats it as having no workspaces.
   */
  private val rootPackageJsonData: PackageJsonData? = PackageJsonUtil.findChildPackageJsonFile(root)?.let { PackageJsonData.getOrCreate(it) }

  fun collect(): JSProjectConfigurationFusInfo {
    val monorepoType = getMonorepoType()
    val baseDirectories = BaseProjectDirectories.getBaseDirectories(project)
    val contentRoots = ProjectRootManager.getInstance(project).contentRoots
    val roots = baseDirectories + contentRoots
    // A null result means the root has no git root above it, and all three partial flags are then
    // reported as false.
    val partialInfo = collectPartialProjectInfo()
    return JSProjectConfigurationFusInfo(rootPackageJsonData != null, roots.size,
                                         monorepoType,
                                         hasLernaJson, hasNxJson, hasTurboJson,
                                         hasRushJson,
                                         packageJsonFiles.size, countPackages(root, packageJsonFiles),
                                         countTsconfigJsons(),
                                         JSDetectingProjectFileScanner.isFirstProjectScanningDone(project),
                                         partialInfo?.isGitRootAbove ?: false,
                                         partialInfo?.isPackageJsonAbove ?: false,
                                         partialInfo?.isSubPackageOpened ?: false
    )
  }

  /**
   * The first matching check wins, so the order of the ifs sets the priority. For example, a root
   * with both pnpm-workspace.yaml and yarn.lock reports PNPM_WORKSPACES.
   */
  private fun getMonorepoType(): JSMonorepoType {
    val hasRootPackageJsonWorkspaces = hasRootPackageJsonWithWorkspaces()

    // Dependency manager files are the highest priority indicator
    if (hasChildFile(root, "pnpm-workspace.yaml")) {
      return JSMonorepoType.PNPM_WORKSPACES
    }
    // Lock files count only when the root package.json declares workspaces; a plain yarn.lock
    // without a workspaces field falls through to the tool checks and can end as NONE.
    if (hasRootPackageJsonWorkspaces && hasChildFile(root, "yarn.lock")) {
      return JSMonorepoType.YARN_WORKSPACES
    }
    if (hasRootPackageJsonWorkspaces && hasChildFile(root, "package-lock.json")) {
      return JSMonorepoType.NPM_WORKSPACES
    }
    if (hasRootPackageJsonWorkspaces && hasChildFile(root, "bun")) {
      return JSMonorepoType.BUN_WORKSPACES
    }
    // A root with workspaces, no pnpm-workspace.yaml, and both yarn.lock and pnpm-lock.yaml
    // reports YARN_WORKSPACES, because the yarn check runs first.
    if (hasRootPackageJsonWorkspaces && hasChildFile(root, "pnpm-lock.yaml")) {
      return JSMonorepoType.PNPM_WORKSPACES
    }

    // different frameworks might run together, but only one has most sense in detection order:
    return if (hasLernaJson) {
      // When several tool configs coexist, the earliest in this chain wins; lerna.json plus
      // nx.json gives LERNA.
      JSMonorepoType.LERNA
    } else if (hasNxJson) {
      JSMonorepoType.NX
    } else if (hasTurboJson) {
      JSMonorepoType.TURBOREPO
    } else if (hasRushJson) {
      JSMonorepoType.RUSH
    } else if (hasChildFile(root, "MODULE.bazel") || hasChildFile(root, "BUILD.bazel")) {
      JSMonorepoType.BAZEL
    } else if (hasChildFile(root, "lage.config.js")) {
      JSMonorepoType.LAGE
    } else if (hasRootPackageJsonWorkspaces) {
      // Workspaces are declared but no known lock file or tool config was found.
      JSMonorepoType.UNKNOWN_WORKSPACES
    } else {
      JSMonorepoType.NONE
    }
  }

  /**
   * Climbs through parents until a directory holding a .git directory is found; a .git that is a
   * file does not match. Returns null if no ancestor, root included, has one.
   */
  private fun findGitRoot(root: VirtualFile): VirtualFile? {
    var dir: VirtualFile? = root
    while (dir != null && !hasChildDirectory(dir, ".git")) {
      dir = dir.parent
    }
    return dir
  }

  private fun hasRootPackageJsonWithWorkspaces() = rootPackageJsonData != null && rootPackageJsonData.workspaces != null

  private fun countPackages(root: VirtualFile, packageJsonFiles: Collection<VirtualFile>): Int {
    // -1 means no workspace patterns were found at all, which keeps it apart from a real count of
    // zero matched packages.
    val matcher = getWorkspacePackageMatcher(root) ?: return -1

    var result = 0
    for (packageJson in packageJsonFiles) {
      val parent = packageJson.parent ?: continue
      if (matcher.isMatched(parent)) {
        result++
      }
    }
    return result
  }

  /**
   * Counts TypeScript config files through the file type index, limited to project scope.
   */
  private fun countTsconfigJsons() = FileTypeIndex.getFiles(TypeScriptConfigFileType.INSTANCE, GlobalSearchScope.projectScope(
    project)).size

  /**
   * A pnpm-workspace.yaml file takes precedence over package.json workspaces, even when its
   * package list is empty or fails to parse. In that case a matcher is still built, from an empty
   * pattern list. Null only when neither source gives a list.
   */
  private fun getWorkspacePackageMatcher(root: VirtualFile): WorkspacePackageMatcher? {
    val pnpmWorkspaceYamlFile = root.findChild("pnpm-workspace.yaml")
    val workspaces = if (pnpmWorkspaceYamlFile != null && !pnpmWorkspaceYamlFile.isDirectory) {
      parsePnpmWorkspaceYaml(pnpmWorkspaceYamlFile)
    } else {
      val rootPackageJson = PackageJsonUtil.findChildPackageJsonFile(root)
      rootPackageJson?.let { PackageJsonData.getOrCreate(it).workspaces }
    }

    return workspaces?.let { WorkspacePackageMatcher(root, it) }
  }

  /**
   * Expects a top-level map with a "packages" list; non-string entries are dropped. A missing key,
   * a non-list value, or any exception while loading or parsing all give an empty list, the last
   * one after logging a warning.
   */
  private fun parsePnpmWorkspaceYaml(pnpmWorkspaceYamlFile: VirtualFile): List<String> {
    try {
      val text = VfsUtil.loadText(pnpmWorkspaceYamlFile)
      val mapper = ObjectMapper(YAMLFactory())
      val value = mapper.readValue(text, Map::class.java)
      val list = value["packages"] as? List<*> ?: return emptyList()
      return list.filterIsInstance<String>()
    }
    catch (e: Exception) {
      Logger.getInstance(JSProjectConfigurationStateUsagesCollector::class.java).warn("Failed to parse pnpm workspace yaml file", e)
      return emptyList()
    }
  }

  /**
   * The root itself being the git root means the whole repository is open, so no partial info is
   * produced.
   */
  private fun collectPartialProjectInfo(): PartialProjectInfo? {
    val gitRoot = findGitRoot(root)
    if (gitRoot == null || gitRoot == root) {
      return null
    }
    val rootParent = root.parent ?: return null
    // Starting at root's parent, each directory yields its package.json if it has one, or the git
    // root once that is reached. If the git root itself holds a package.json, the package.json
    // file is returned rather than the git root.
    val packageJsonOrGitRoot = JSProjectUtil.traverseUpAndFindFirst<VirtualFile?>(rootParent) { p: VirtualFile? -> this.findPackageJsonOrGitRoot(p, gitRoot) }
    val upperPackageJson = if (packageJsonOrGitRoot != null && packageJsonOrGitRoot != gitRoot) packageJsonOrGitRoot else null
    val isSubPackageOpened: Boolean? = upperPackageJson?.parent?.let { rootDir -> isWorkspaceSubPackage(rootDir, root)}

    return PartialProjectInfo(
      true,
      upperPackageJson != null,
      isSubPackageOpened ?: false
    )
  }

  /**
   * Returning null tells the upward traversal to keep climbing.
   */
  private fun findPackageJsonOrGitRoot(dir: VirtualFile?, gitRoot:VirtualFile): VirtualFile? {
    val packageJson = PackageJsonUtil.findChildPackageJsonFile(dir)
    if (packageJson != null) {
      return packageJson
    }
    return if (dir == gitRoot) gitRoot else null
  }

  /**
   * False when that directory declares no workspace patterns, either in pnpm-workspace.yaml or in
   * package.json.
   */
  private fun isWorkspaceSubPackage(root: VirtualFile, subPackageDir: VirtualFile): Boolean {
    val matcher = getWorkspacePackageMatcher(root) ?: return false
    return matcher.isMatched(subPackageDir)
  }

  private fun hasChildFile(root: VirtualFile, fileName: String): Boolean {
    return hasChild(root, fileName, false)
  }

  private fun hasChildDirectory(root: VirtualFile, directoryName: String): Boolean {
    return hasChild(root, directoryName, true)
  }

  /**
   * Matches on exact name and on kind, so hasChildFile(root, "nx.json") is false when nx.json is a
   * directory.
   */
  private fun hasChild(root: VirtualFile, childName: String, isDirectory: Boolean): Boolean {
    val child = root.findChild(childName)
    return child != null && child.isDirectory == isDirectory
  }
}
