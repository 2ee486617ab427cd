/*
 * Recognizes Vitest test files and supplies their test structure, reusing the Jasmine-style
 * structure builder. Index data comes from a caching collector that turns a file's cached test
 * tree into element paths. Both findFileBasedIndexData and checkIsProbablyTestFile go through that
 * collector, so a file counts as a probable test only when its tree is non-empty. Detection under
 * a directory relies on framework name markers, and instance looks the detector up among the
 * registered detectors.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructureBuilder
import com.intellij.javascript.testing.hasFrameworkNamesDetectionMarker
import com.intellij.javascript.testing.detection.CachingJsTestFileIndexDataCollector
import com.intellij.javascript.testing.detection.JsTestFileIndexData
import com.intellij.javascript.testing.detection.emptyJsTestFileIndexData
import com.intellij.javascript.testing.detection.JsTestFrameworkApiDesign
import com.intellij.javascript.testing.detection.JsTestFrameworkDetector
import com.intellij.javascript.testing.detection.JsTestFrameworkDetectors
import com.intellij.javascript.testing.detection.JsTestFrameworkPackageDescriptor
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class VitestDetector : JsTestFrameworkDetector {

  override val frameworkName: String = "Vitest"

  override fun hasSupportSnapshotTestIntegrations(): Boolean = true

  override val frameworkApiDesign: JsTestFrameworkApiDesign = JsTestFrameworkApiDesign.CONFIGURABLE_IMPORT_OR_GLOBAL_VARIABLES

  override val packageDescriptor: JsTestFrameworkPackageDescriptor = JsTestFrameworkPackageDescriptor(this, VitestUtil.PKG_DESCRIPTOR)

  override fun findFileBasedIndexData(jsFile: JSFile): JsTestFileIndexData = indexDataCollector.getIndexData(jsFile)

  override fun checkIsProbablyTestFile(jsFile: JSFile): Boolean = indexDataCollector.getIndexData(jsFile).hasData

  /**
   * An empty tree gives empty index data. Otherwise the element paths are joined with a NUL
   * separator and hasFrameworkImport is set to true.
   */
  private val indexDataCollector = CachingJsTestFileIndexDataCollector(this) { file ->
    val tree = JasmineFileStructureBuilder.getInstance().fetchCachedTestFileStructure(file)
    if (tree.isEmpty()) emptyJsTestFileIndexData()
    else JsTestFileIndexData(
      tree.collectElementPaths("\u0000"),
      hasFrameworkImport = true
    )
  }

  override fun hasTestsUnderDirectory(project: Project, directory: VirtualFile): Boolean =
    hasFrameworkNamesDetectionMarker(project, directory, this)

  override fun findTestsStructure(jsFile: JSFile): AbstractTestFileStructure? =
    JasmineFileStructureBuilder.getInstance().fetchCachedTestFileStructure(jsFile)

  companion object {
    // Fails rather than returning null when no VitestDetector is registered; the lookup runs again
    // on each access.
    val instance: VitestDetector
      get() = JsTestFrameworkDetectors.getDetectorOrFail(VitestDetector::class.java)
  }

}
