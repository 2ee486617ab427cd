package com.intellij.javascript.jest

import com.intellij.execution.testframework.sm.runner.SMTestProxy
import com.intellij.javascript.testing.runConfiguration.JSTestLocation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope

object JestUtil {
  /** The names a Jest config file has beside the package.json of the tests it runs. */
  val CONFIG_FILE_NAMES: List<String> = listOf("jest.config.js", "jest.config.ts", "jest.config.mjs", "jest.config.cjs", "jest.config.json")

  /** The test file of a test or suite of the test tree, then the names of its suites and itself; null for another location. */
  @JvmStatic
  fun getTestLocationPath(test: SMTestProxy): List<String>? {
    val url = test.locationUrl ?: return null
    // Only test and suite URLs carry a test file and names; any other URL gives null before
    // parsing.
    if (!url.startsWith(JSTestLocation.TEST_PROTOCOL + "://") && !url.startsWith(JSTestLocation.SUITE_PROTOCOL + "://")) return null
    val location = JSTestLocation.fromTestLocationUrl(url, null)
    // For example, file /p/a.test.js, suite "math" and test "adds" give [/p/a.test.js, math,
    // adds].
    return listOf(location.localTestFilePath) + location.testNames
  }

  /** The Jest config files in the project's content, outside node_modules. */
  fun listPossibleConfigFilesInProject(project: Project): List<VirtualFile> =
    CONFIG_FILE_NAMES.flatMap { FilenameIndex.getVirtualFilesByName(project, it, true, GlobalSearchScope.projectScope(project)) }
      .filter { !it.path.contains("/node_modules/") }

  /** The file at an absolute path; null for a relative or blank one. */
  fun findFile(path: String): VirtualFile? = if (FileUtil.isAbsolute(path)) LocalFileSystem.getInstance().findFileByPath(path) else null
}
