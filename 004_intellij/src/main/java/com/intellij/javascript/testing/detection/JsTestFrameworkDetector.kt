package com.intellij.javascript.testing.detection

import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.JsTestSelector
import com.intellij.javascript.testing.findTestFilesByTestSelector
import com.intellij.javascript.testing.hasFrameworkNamesDetectionMarker
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Finds the tests of one JavaScript test framework; registered at the JavaScript.testFrameworkDetector extension point. */
interface JsTestFrameworkDetector {
  val frameworkName: String

  val frameworkApiDesign: JsTestFrameworkApiDesign

  val packageDescriptor: JsTestFrameworkPackageDescriptor

  fun hasSupportSnapshotTestIntegrations(): Boolean = false

  /** The test names and markers that the test-name index keeps for [jsFile]. */
  fun findFileBasedIndexData(jsFile: JSFile): JsTestFileIndexData

  fun checkIsProbablyTestFile(jsFile: JSFile): Boolean

  /**
   * By default, asks the framework-name detection marker under the directory for this detector.
   */
  fun hasTestsUnderDirectory(project: Project, directory: VirtualFile): Boolean =
    hasFrameworkNamesDetectionMarker(project, directory, this)

  /**
   * Null when the framework finds no structure in the file; hasTestsInFile then answers false.
   */
  fun findTestsStructure(jsFile: JSFile): AbstractTestFileStructure?

  /** Whether the framework's structure of [jsFile] holds a suite or test. */
  fun hasTestsInFile(jsFile: JSFile): Boolean = findTestsStructure(jsFile)?.isEmpty() == false

  /**
   * By default, looks the selector up in the test-name index for this detector.
   */
  fun findTestFilesInIndexesBySelector(project: Project, testSelector: JsTestSelector): List<VirtualFile> =
    findTestFilesByTestSelector(project, testSelector, this)
}
