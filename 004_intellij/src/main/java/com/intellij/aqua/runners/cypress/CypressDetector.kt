/*
 * Tells the JavaScript testing support whether a file or directory contains Cypress tests, and
 * exposes the test structure. Detection reuses the Jasmine-style structure builder: the caching
 * collector turns a file's cached structure into index data. findFileBasedIndexData and
 * checkIsProbablyTestFile both read that same cached data, so a file counts as a probable test
 * file exactly when its index data has data. The registered instance is reached through the
 * companion object.
 */
package com.intellij.aqua.runners.cypress

import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.jasmine.JasmineFileStructure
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

class CypressDetector : JsTestFrameworkDetector {
    override val frameworkName: String = "Cypress"

    override val frameworkApiDesign: JsTestFrameworkApiDesign = JsTestFrameworkApiDesign.GLOBAL_VARIABLES

    override val packageDescriptor: JsTestFrameworkPackageDescriptor = JsTestFrameworkPackageDescriptor(this, "cypress")

    /**
     * The lambda builds index data for a file when the collector needs it: an empty structure
     * gives empty index data, otherwise the element paths joined with the given separator, flagged
     * true.
     */
    private val indexDataCollector = CachingJsTestFileIndexDataCollector(this) { jsFile: JSFile ->
        val structure = JasmineFileStructureBuilder.getInstance().fetchCachedTestFileStructure(jsFile) as JasmineFileStructure
        if (structure.isEmpty()) {
            return@CachingJsTestFileIndexDataCollector emptyJsTestFileIndexData()
        }
        JsTestFileIndexData(structure.collectElementPaths("\u0000"), true)
    }


    override fun findFileBasedIndexData(jsFile: JSFile): JsTestFileIndexData {
        return indexDataCollector.getIndexData(jsFile)
    }

    override fun checkIsProbablyTestFile(jsFile: JSFile): Boolean {
        return indexDataCollector.getIndexData(jsFile).hasData
    }

    override fun hasTestsUnderDirectory(project: Project, directory: VirtualFile): Boolean {
        // Directories are judged by framework-name detection markers, without parsing individual
        // files.
        return hasFrameworkNamesDetectionMarker(project, directory, this)
    }

    override fun findTestsStructure(jsFile: JSFile): AbstractTestFileStructure? {
        return JasmineFileStructureBuilder.getInstance().fetchCachedTestFileStructure(jsFile)
    }

    companion object {
        val instance: CypressDetector
            get() = JsTestFrameworkDetectors.getDetectorOrFail(CypressDetector::class.java)
    }
}
