/*
 * Detects Protractor tests by reusing the Jasmine file structure: a caching collector turns each
 * file's cached Jasmine structure into index data, and both the index lookup and the "probably a
 * test file" check read that collector. Requests for the test tree go straight to the shared
 * Jasmine builder. Selector searches go to a generic helper that is given this detector. The
 * package descriptor links the detector to the package name "protractor".
 */
package com.intellij.javascript.protractor

import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.JsTestSelector
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructure
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructureBuilder
import com.intellij.javascript.testing.findTestFilesByTestSelector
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

class ProtractorDetector : JsTestFrameworkDetector {

  override val frameworkName: String = "Protractor"

  override val frameworkApiDesign: JsTestFrameworkApiDesign = JsTestFrameworkApiDesign.GLOBAL_VARIABLES

  override val packageDescriptor: JsTestFrameworkPackageDescriptor = JsTestFrameworkPackageDescriptor(this, "protractor")

  /**
   * Builds index data per file: an empty Jasmine structure gives empty index data, otherwise the
   * data holds every element path of the structure.
   */
  private val indexDataCollector = CachingJsTestFileIndexDataCollector(this) { jsFile ->
    val structure = JasmineFileStructureBuilder.getInstance()
                      .fetchCachedTestFileStructure(jsFile) as JasmineFileStructure
    when {
      structure.isEmpty -> emptyJsTestFileIndexData()
      // test paths are joined with a NUL separator
      else -> JsTestFileIndexData(structure.collectElementPaths("\u0000"), true)
    }
  }

  override fun findFileBasedIndexData(jsFile: JSFile) = indexDataCollector.getIndexData(jsFile)

  /**
   * Reads the same cached index data as findFileBasedIndexData, so this check only reports whether
   * that data is present.
   */
  override fun checkIsProbablyTestFile(jsFile: JSFile) = indexDataCollector.getIndexData(jsFile).hasData

  override fun findTestsStructure(jsFile: JSFile): AbstractTestFileStructure? =
    JasmineFileStructureBuilder.getInstance().fetchCachedTestFileStructure(jsFile)

  override fun findTestFilesInIndexesBySelector(project: Project, testSelector: JsTestSelector): List<VirtualFile> =
    findTestFilesByTestSelector(project, testSelector, this)

  companion object {
    // Returns the detector registered under this class rather than making a new one.
    fun getInstance() = JsTestFrameworkDetectors.getDetectorOrFail(ProtractorDetector::class.java)
  }

}
