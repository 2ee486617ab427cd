/*
 * Identifies Playwright test files and the directories that contain them for the JavaScript test
 * framework detection layer. collectIndexData turns a file's Jasmine-style test structure into
 * index data, and the caching collector shares that result with findFileBasedIndexData and
 * checkIsProbablyTestFile. The directory and file queries look up either the framework's name
 * marker or the direct-import marker that collectIndexData records. findTestsStructure picks a
 * Playwright-specific or Jasmine parser according to a registry flag.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.aqua.runners.playwright.js.tests.structure.PlaywrightTestFileStructureBuilder
import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructure
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructureBuilder
import com.intellij.javascript.testFramework.util.PackageImportsUtil
import com.intellij.javascript.testing.detection.CachingJsTestFileIndexDataCollector
import com.intellij.javascript.testing.detection.JsTestFileIndexData
import com.intellij.javascript.testing.detection.JsTestFrameworkApiDesign
import com.intellij.javascript.testing.detection.JsTestFrameworkDetector
import com.intellij.javascript.testing.detection.JsTestFrameworkDetectors
import com.intellij.javascript.testing.detection.JsTestFrameworkPackageDescriptor
import com.intellij.javascript.testing.detection.emptyJsTestFileIndexData
import com.intellij.javascript.testing.hasFrameworkDetectionMarkerInFile
import com.intellij.javascript.testing.hasFrameworkNamesDetectionMarker
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile

class PlaywrightDetector : JsTestFrameworkDetector {
  override val frameworkName: String = "Playwright"
  override val frameworkApiDesign: JsTestFrameworkApiDesign = JsTestFrameworkApiDesign.STRICT_IMPORT_DEPENDENT
  override val packageDescriptor: JsTestFrameworkPackageDescriptor = JsTestFrameworkPackageDescriptor(
    this,
    "@playwright/test",
  )

  /**
   * Both lookups below go through this one collector, so they read the same cached result instead
   * of rebuilding it from the file.
   */
  private val indexDataCollector: CachingJsTestFileIndexDataCollector = CachingJsTestFileIndexDataCollector(this, ::collectIndexData)

  override fun findFileBasedIndexData(jsFile: JSFile): JsTestFileIndexData = indexDataCollector.getIndexData(jsFile)

  /**
   * Returns the hasData flag of the index data; collectIndexData sets it to true whenever the
   * file's structure is non-empty.
   */
  override fun checkIsProbablyTestFile(jsFile: JSFile): Boolean = indexDataCollector.getIndexData(jsFile).hasData

  override fun hasTestsUnderDirectory(project: Project, directory: VirtualFile): Boolean =
    hasFrameworkNamesDetectionMarker(project, directory, this)

  fun hasDirectPlaywrightImportInTestsUnderDirectory(project: Project, directory: VirtualFile): Boolean =
    hasFrameworkNamesDetectionMarker(project, directory, this, PLAYWRIGHT_PACKAGE_DIRECT_IMPORT_MARKER)

  /**
   * Single-file form of the direct-import check above, using the same marker.
   */
  fun hasPlaywrightPackageImportInFile(project: Project, file: VirtualFile): Boolean =
    hasFrameworkDetectionMarkerInFile(project, file, this, PLAYWRIGHT_PACKAGE_DIRECT_IMPORT_MARKER)

  override fun findTestsStructure(jsFile: JSFile): AbstractTestFileStructure? {
    // The flag defaults to true; when it is off, the Jasmine structure is returned without any
    // package applicability check.
    if (!Registry.`is`("playwright.tests.structure.type.based.parser", true)) {
      return JasmineFileStructureBuilder.getInstance().fetchCachedTestFileStructure(jsFile)
    }
    // With the flag on, files the package descriptor does not accept get no structure at all.
    return if (!packageDescriptor.isApplicableByPackage(jsFile)) null
    else PlaywrightTestFileStructureBuilder.instance.fetchCachedTestFileStructure(jsFile)
  }

  companion object {
    /**
     * Returns the registered detector instance; the lookup fails rather than returning null when
     * it is missing.
     */
    fun getInstance(): PlaywrightDetector = JsTestFrameworkDetectors.getDetectorOrFail(PlaywrightDetector::class.java)

    private fun collectIndexData(jsFile: JSFile): JsTestFileIndexData {
      // Index data always comes from the Jasmine builder, even when findTestsStructure uses the
      // Playwright parser; the cast expects a JasmineFileStructure.
      val structure = JasmineFileStructureBuilder.getInstance().fetchCachedTestFileStructure(jsFile) as JasmineFileStructure
      if (structure.isEmpty()) return emptyJsTestFileIndexData()
      // Each element path is joined with the NUL character as its separator.
      val names = structure.collectElementPaths("\u0000")
      val hasPlaywrightPackageImport = PackageImportsUtil.findTopLevelPackageImport(jsFile, "@playwright/test") != null
      // Only a direct top-level import earns the marker, so a file with tests but without that
      // import is indexed with an empty marker set.
      val customMarkers = if (hasPlaywrightPackageImport) setOf(PLAYWRIGHT_PACKAGE_DIRECT_IMPORT_MARKER) else emptySet()
      return JsTestFileIndexData(names, true, customMarkers)
    }
  }
}
