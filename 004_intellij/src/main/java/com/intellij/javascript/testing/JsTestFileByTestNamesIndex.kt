package com.intellij.javascript.testing

import com.intellij.javascript.testing.detection.JsTestFrameworkDetectorEP
import com.intellij.javascript.testing.detection.JsTestFrameworkDetectors
import com.intellij.lang.javascript.JSLanguageUtil
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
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

class JsTestFileByTestNamesIndex : FileBasedIndexExtension<String, Void>() {
  override fun getName(): ID<String, Void> {
    return TEST_NAMES_INDEX_NAME
  }

  override fun getIndexer(): DataIndexer<String, Void , FileContent> {
    return DataIndexer { fileContent ->
      val psiFile = fileContent.psiFile as? JSFile ?: return@DataIndexer emptyMap<String, Void>()
      val index = LinkedHashMap<String, Void?>()
      for (detector in JsTestFrameworkDetectors.getDetectorsSortedByDetectionPriority()) {
        val indexData = detector.findFileBasedIndexData(psiFile)
        if (indexData.hasData) {
          // putIfAbsent keeps the first insertion, so the same test name from several detectors
          // gives one key.
          indexData.testNames.forEach { index.putIfAbsent(toTestNameIndexKey(it), null) }
          if (indexData.shouldMarkFrameworkDetection) {
            index[toTestsDetectorIndexKey(detector)] = null
          }
          indexData.customDetectionMarkers.forEach {
            index[toCustomMarkerIndexKey(detector, it)] = null
          }
        }
      }
      // Values are always null, since keys alone carry the data stored through
      // VoidDataExternalizer.
      index.toMap()
    }
  }

  override fun getVersion(): Int {
    var versionAcc = 0
    // The accumulator starts at 1. Raising this base forces a reindex even when the detectors are
    // unchanged.
    versionAcc = 1
    // Sorting by class name makes the sum independent of registration order. Adding, removing or
    // bumping a detector changes the version and triggers a rebuild. For example, one detector
    // with a code point sum of 1000 and version 2 gives 1 + 7000 + 22 = 7023.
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
       * Uses the same eligibility check as the indexing handler, so both see the same set of
       * files.
       */
      override fun acceptInput(file: VirtualFile) = isEligibleTestFile(file)

      override fun registerFileTypesUsedForIndexing(fileTypeSink: Consumer<in FileType>) {
        // Every file type that compiles to JavaScript is registered, so TypeScript and similar
        // test files are indexed too.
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
