/*
 * Plugs Jest into the shared JavaScript test-framework detection API as a global-variables style
 * framework with snapshot support. A caching collector builds each file's test structure with the
 * Jasmine builder and flattens it into index data. Index lookup and the probable-test check both
 * read from that collector. The full structure is fetched separately from the builder's cache.
 * Directory checks delegate to the framework-name marker helper.
 */
package com.intellij.javascript.jest

import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructureBuilder
import com.intellij.javascript.testing.detection.CachingJsTestFileIndexDataCollector
import com.intellij.javascript.testing.detection.JsTestFileIndexData
import com.intellij.javascript.testing.detection.JsTestFrameworkApiDesign
import com.intellij.javascript.testing.detection.JsTestFrameworkDetector
import com.intellij.javascript.testing.detection.JsTestFrameworkDetectors
import com.intellij.javascript.testing.detection.JsTestFrameworkPackageDescriptor
import com.intellij.javascript.testing.detection.emptyJsTestFileIndexData
import com.intellij.javascript.testing.hasFrameworkNamesDetectionMarker
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class JestDetector : JsTestFrameworkDetector {
  override val frameworkName: String = "jest"

  override val frameworkApiDesign: JsTestFrameworkApiDesign = JsTestFrameworkApiDesign.GLOBAL_VARIABLES

  override fun hasSupportSnapshotTestIntegrations() = true

  override val packageDescriptor: JsTestFrameworkPackageDescriptor = JsTestFrameworkPackageDescriptor(this, JestPackage.descriptor)

  // Test element paths are joined with a NUL separator
  private val indexDataCollector: CachingJsTestFileIndexDataCollector = CachingJsTestFileIndexDataCollector(this) { file ->
    val structure = JasmineFileStructureBuilder.getInstance().fetchCachedTestFileStructure(file)
    // A file whose structure is empty gets the empty index data rather than an entry with no
    // paths.
    if (structure.isEmpty()) return@CachingJsTestFileIndexDataCollector emptyJsTestFileIndexData()
    // hasFrameworkImport is set to true for every non-empty structure, without looking at the
    // file's imports.
    JsTestFileIndexData(
      structure.collectElementPaths("\u0000"),
      hasFrameworkImport = true
    )
  }

  override fun findFileBasedIndexData(jsFile: JSFile): JsTestFileIndexData = indexDataCollector.getIndexData(jsFile)

  /**
   * Shares the cached collector result with findFileBasedIndexData, so both answers agree for the
   * same file.
   */
  override fun checkIsProbablyTestFile(jsFile: JSFile): Boolean = indexDataCollector.getIndexData(jsFile).hasData

  override fun hasTestsUnderDirectory(project: Project, directory: VirtualFile): Boolean =
    hasFrameworkNamesDetectionMarker(project, directory, this)

  override fun findTestsStructure(jsFile: JSFile): AbstractTestFileStructure? =
    JasmineFileStructureBuilder.getInstance().fetchCachedTestFileStructure(jsFile)

  companion object {
    fun getInstance(): JestDetector = JsTestFrameworkDetectors.getDetectorOrFail(JestDetector::class.java)
  }
}
