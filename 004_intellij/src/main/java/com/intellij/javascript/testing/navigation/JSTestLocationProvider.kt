package com.intellij.javascript.testing.navigation

import com.intellij.execution.Location
import com.intellij.execution.PsiLocation
import com.intellij.execution.testframework.sm.runner.SMTestLocator
import com.intellij.javascript.testFramework.JsTestSelector
import com.intellij.javascript.testing.detection.JsTestFrameworkDetector
import com.intellij.javascript.testing.runConfiguration.JSTestLocation
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

/**
 * Finds the source of a test from the location URL its reporter wrote (see [JSTestLocation]): a `file://` URL
 * gives the test file, a `test://` or `suite://` one the call in the file's test structure that [detector]
 * builds. Without [withFilePath] the file in a URL is not used; the files come from the test-name index.
 */
class JSTestLocationProvider(private val withFilePath: Boolean, private val detector: JsTestFrameworkDetector) : SMTestLocator {
  override fun getLocation(protocol: String, path: String, project: Project, scope: GlobalSearchScope): List<Location<*>> {
    val elements: List<PsiElement> = when (protocol) {
      "file" -> listOfNotNull(findJSFile(project, LocalFileSystem.getInstance().findFileByPath(path)))
      // No target run is passed, so the URL's file part is taken as a local path.
      JSTestLocation.TEST_PROTOCOL, JSTestLocation.SUITE_PROTOCOL -> {
        val location = JSTestLocation.fromPath(path, protocol == JSTestLocation.SUITE_PROTOCOL, null)
        val selector = JsTestSelector(location.testNames, location.isSuite)
        // Without a file path, the index gives every file whose tests match the selector, so one
        // URL can yield several elements.
        val files = if (withFilePath) listOfNotNull(LocalFileSystem.getInstance().findFileByPath(location.localTestFilePath))
                    else detector.findTestFilesInIndexesBySelector(project, selector)
        // A file that is not a JSFile, has no structure, or lacks the selected element adds
        // nothing.
        files.mapNotNull { file -> findJSFile(project, file)?.let { detector.findTestsStructure(it)?.findPsiElement(selector) } }
      }
      else -> emptyList()
    }
    return elements.map { PsiLocation(it) }
  }

  private fun findJSFile(project: Project, file: VirtualFile?): JSFile? =
    file?.let { PsiManager.getInstance(project).findFile(it) } as? JSFile
}
