/*
 * Builds a content-dependent file index over the file types that compile to JavaScript. Each
 * eligible file is keyed by strings with no values: test-name keys start with "T" and a NUL,
 * detection keys are "D", a NUL and the framework name, and custom-marker keys add a further NUL
 * and the marker to a detection key. The indexer asks each detector in priority order for this
 * data. The query helpers build the same keys to find files for a test selector or to look for a
 * framework marker in a directory or a file. While the project is disposed or in dumb mode, these
 * queries return empty or false.
 */
package com.intellij.javascript.testing

import com.intellij.javascript.testFramework.JsTestSelector
import com.intellij.javascript.testing.detection.JsTestFrameworkDetector
import com.intellij.javascript.testing.detection.JsTestFrameworkDetectorEP
import com.intellij.javascript.testing.detection.JsTestFrameworkDetectors
import com.intellij.lang.javascript.JSLanguageUtil
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.GlobalSearchScopesCore
import com.intellij.util.Consumer
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.EnumeratorStringDescriptor
import com.intellij.util.io.KeyDescriptor
import com.intellij.util.io.VoidDataExternalizer
import java.util.concurrent.atomic.AtomicBoolean

class JsTestFileByTestNamesIndex : FileBasedIndexExtension<String, Void>() {
  override fun getName(): ID<String, Void> {
    return TEST_NAMES_INDEX_NAME
  }

  override fun getIndexer(): DataIndexer<String, Void , FileContent> {
    return DataIndexer { fileContent ->
      val psiFile = fileContent.psiFile as? JSFile ?: return@DataIndexer emptyMap<String, Void>()
      // Only the presence of a key matters, so every value is null; the map keeps the order in
      // which keys were first inserted.
      val index = LinkedHashMap<String, Void?>()
      for (detector in JsTestFrameworkDetectors.getDetectorsSortedByDetectionPriority()) {
        val indexData = detector.findFileBasedIndexData(psiFile)
        if (indexData.hasData) {
          // putIfAbsent keeps a test name reported by several detectors as a single key.
          indexData.testNames.forEach { index.putIfAbsent(it.toTestNameIndexKey(), null) }
          if (indexData.shouldMarkFrameworkDetection) {
            index[detector.toTestsDetectorIndexKey()] = null
          }
          indexData.customDetectionMarkers.forEach {
            index[detector.toCustomMarkerIndexKey(it)] = null
          }
        }
      }
      index.toMap()
    }
  }

  override fun getVersion(): Int {
    // The version is 1 plus, for each detector sorted by class name, 7 times the sum of the code
    // points in its class name plus 11 times its version. For example, one detector whose name
    // sums to 1000, at version 2, gives 1 + 7000 + 22 = 7023. Adding a detector, removing one or
    // bumping its version changes the result.
    var versionAcc = 0
    versionAcc = 1
    val frameworks = JsTestFrameworkDetectorEP.EP_NAME.getExtensionList().sortedBy { it.getImplementationClassName() }
    for (framework in frameworks) {
      val implementationClassName = framework.getImplementationClassName()
      if (implementationClassName != null) {
        versionAcc += 7 * implementationClassName.codePoints().sum()
      }
      versionAcc += 11 * framework.version
    }
    return versionAcc
  }

  override fun dependsOnFileContent(): Boolean {
    return true
  }

  override fun getKeyDescriptor(): KeyDescriptor<String> {
    return EnumeratorStringDescriptor.INSTANCE
  }

  override fun getValueExternalizer(): DataExternalizer<Void> {
    return VoidDataExternalizer.INSTANCE
  }

  override fun getInputFilter(): FileBasedIndex.InputFilter {
    return object: FileBasedIndex.FileTypeSpecificInputFilter {
      /**
       * Within the registered file types, a file is indexed only if it passes isEligibleTestFile.
       */
      override fun acceptInput(file: VirtualFile) = file.isEligibleTestFile

      override fun registerFileTypesUsedForIndexing(fileTypeSink: Consumer<in FileType>) {
        val fileTypes = JSLanguageUtil.getFileTypesCompilableToJavaScript()
        if (LOG.isDebugEnabled) {
          LOG.debug("Registered fileTypes: $fileTypes")
        }
        fileTypes.forEach { fileTypeSink.consume(it) }
      }
    }
  }

  companion object {
    private val LOG = Logger.getInstance(JsTestFileByTestNamesIndex::class.java)
  }
}


@Suppress("SpellCheckingInspection")
internal val TEST_NAMES_INDEX_NAME: ID<String, Void> = ID.create("js.test.names.extensible")

private const val KEY_DELIMITER = '\u0000'

private const val TEST_NAMES_PREFIX = "T$KEY_DELIMITER"

internal const val JS_TEST_NAMES_INDEX_DELIMITER: String = KEY_DELIMITER.toString()

private const val TESTS_DETECTOR_KEY_PREFIX = "D$KEY_DELIMITER"

private const val BASE_VERSION = 1

private fun String.toTestNameIndexKey(): String = "${TEST_NAMES_PREFIX}${this}"

/**
 * For example, a selector with names ["suite", "case"] yields "T", NUL, "suite", NUL, "case".
 */
private fun JsTestSelector.toTestNameIndexKey(): String = "${TEST_NAMES_PREFIX}${names.joinToString(JS_TEST_NAMES_INDEX_DELIMITER)}"

internal fun String.extractTestNamesFromIndexKey(): List<String>? {
  // Detection and marker keys start with "D", so they yield null. Otherwise the rest is split on
  // NUL: "T", NUL, "a", NUL, "b" gives ["a", "b"].
  if (!startsWith(TEST_NAMES_PREFIX)) return null
  return substring(TEST_NAMES_PREFIX.length).split(JS_TEST_NAMES_INDEX_DELIMITER)
}

internal fun JsTestFrameworkDetector.toTestsDetectorIndexKey(): String = "${TESTS_DETECTOR_KEY_PREFIX}${frameworkName}"

/**
 * For example, framework "X" with marker "m" gives "D", NUL, "X", NUL, "m".
 */
internal fun JsTestFrameworkDetector.toCustomMarkerIndexKey(customMarker: String): String =
  "${toTestsDetectorIndexKey()}${JS_TEST_NAMES_INDEX_DELIMITER}$customMarker"

internal fun hasFrameworkNamesDetectionMarker(
  project: Project,
  directory: VirtualFile,
  detector: JsTestFrameworkDetector,
  frameworkCustomMarker: String? = null
): Boolean {
  if (project.isDisposed || DumbService.isDumb(project)) return false

  // The processor sets the flag and returns false, so the search stops at the first matching file.
  // The directory scope includes subdirectories.
  val hasMarkerInDirectory = AtomicBoolean(false)
  FileBasedIndex.getInstance().processFilesContainingAnyKey(
    TEST_NAMES_INDEX_NAME,
    listOf(if (frameworkCustomMarker != null) detector.toCustomMarkerIndexKey(frameworkCustomMarker) else detector.toTestsDetectorIndexKey()),
    GlobalSearchScopesCore.directoryScope(project, directory, true),
    null,
    null,
  ) {
    hasMarkerInDirectory.set(true)
    false
  }
  return hasMarkerInDirectory.get()
}

internal fun hasFrameworkDetectionMarkerInFile(
  project: Project,
  file: VirtualFile,
  detector: JsTestFrameworkDetector,
  frameworkCustomMarker: String? = null
): Boolean {
  if (project.isDisposed || DumbService.isDumb(project)) return false

  val key = if (frameworkCustomMarker != null) detector.toCustomMarkerIndexKey(frameworkCustomMarker) else detector.toTestsDetectorIndexKey()
  // This reads the keys stored for this one file, so no scan of other files is needed.
  val indexedData = FileBasedIndex.getInstance().getFileData(TEST_NAMES_INDEX_NAME, file, project)
  return indexedData.contains(key)
}

fun findTestFilesByIndexKey(indexKey: String, scope: GlobalSearchScope): List<VirtualFile> {
  val project = scope.project
  // A scope without a project skips the disposed and dumb checks.
  if (project != null && (project.isDisposed || DumbService.isDumb(project))) return emptyList()
  return FileBasedIndex.getInstance().getContainingFiles(TEST_NAMES_INDEX_NAME, indexKey, scope)
    .toMutableList()
    .lowerJsFileTypesRelevance()
}

fun findTestFilesByTestSelector(
  project: Project,
  testSelector: JsTestSelector,
  detector: JsTestFrameworkDetector,
): List<VirtualFile> {
  if (project.isDisposed || DumbService.isDumb(project)) return emptyList()

  val scope = GlobalSearchScope.projectScope(project)

  val fileList = mutableListOf<VirtualFile>()
  // A file matches only if it holds both the selector's name key and this detector's detection
  // key. A test name found in a file where the framework was not marked is therefore not enough.
  FileBasedIndex.getInstance().processFilesContainingAllKeys(
    TEST_NAMES_INDEX_NAME,
    listOf(testSelector.toTestNameIndexKey(), detector.toTestsDetectorIndexKey()),
    scope,
    null
  ) { file ->
    fileList.add(file)
  }
  return fileList.lowerJsFileTypesRelevance()
}

/** Moves plain `.js` files after other files; files of the same kind are ordered by path. */
private fun List<VirtualFile>.lowerJsFileTypesRelevance(): List<VirtualFile> {
  if (size <= 1) return this
  // The extension is compared in lower case, so ".JS" counts as plain JS, and paths are compared
  // ignoring case. For example, "/p/b.ts", "/p/a.js" and "/p/A.ts" sort to "/p/A.ts", "/p/b.ts",
  // "/p/a.js".
  return this.sortedWith { file1, file2 ->
    val file1IsJs = file1.extension.orEmpty().lowercase() == "js"
    val file2IsJs = file2.extension.orEmpty().lowercase() == "js"
    if (file1IsJs != file2IsJs) {
      if (file1IsJs) 1 else -1
    } else {
      file1.path.compareTo(file2.path, ignoreCase = true)
    }
  }
}
