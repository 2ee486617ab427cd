/*
 * Computes and stores, per file, whether a JavaScript file looks minified, using a virtual file
 * gist whose calculator reads only a bounded prefix of the file. A 4 KB prefix is checked first. A
 * positive result is accepted when the check looks reliable; otherwise it is rechecked on a longer
 * prefix whose size comes from the registry. Read failures fall back to empty text.
 */
package com.intellij.lang.javascript

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.gist.GistManager
import com.intellij.util.gist.VirtualFileGist
import com.intellij.util.io.BooleanDataDescriptor

/**
 * Service for lazy calculation and persistence of .js-file minification status.
 * Tries to be as cheap as possible, detection that doesn't need full content will read only INITIAL_FILE_READ_LIMIT bytes, which should be okay
 */
@Service
class JSMinifiedFileGistService {
  val gist: VirtualFileGist<Boolean>

  init {
    // The calculator ignores the project argument, so the stored flag depends only on the file's
    // content.
    gist = GistManager.getInstance().newVirtualFileGist<Boolean>(
      "js.minified.store",
      MINIFIED_FLAG_GIST_VERSION,
      BooleanDataDescriptor.INSTANCE
    ) { project: Project?, file: VirtualFile ->
      isJavaScriptFileMinified(file)
    }
  }

  private fun isJavaScriptFileMinified(file: VirtualFile): Boolean {
    // The prefix is wrapped so that isDetectionReliable can later ask how far the detector
    // actually read into it.
    val initialContentPrefix = DelegatingCharSequence(readFileContentPrefix(file, INITIAL_FILE_READ_LIMIT))
    val initialMinified = calculateIsMinified(initialContentPrefix)
    if (initialMinified) {
      val reliable = isDetectionReliable(initialContentPrefix, file, INITIAL_FILE_READ_LIMIT)
      @Suppress("UnstableApiUsage") if (LOG.isDebugEnabled) {
        LOG.debug("Detected JavaScript minified file (reliable: " + reliable + "): " + file.path)
      }

      // Only a positive result is ever rechecked, so a negative answer from the 4 KB prefix is
      // final.
      if (!reliable) {
        // re-check with a longer prefix, clamped to the registry bounds
        val extendedFileReadLimit = Registry.intValue("js.minified.detection.limit.bytes", 256 * 1024)
          .coerceIn(INITIAL_FILE_READ_LIMIT, 1024 * 1024) // [4KB; 1MB]
        // Because the lower clamp bound is the initial limit, a registry value of 4096 or less
        // (for example 1000) becomes exactly 4096, and the initial result is kept without a second
        // read.
        if (extendedFileReadLimit > INITIAL_FILE_READ_LIMIT) {
          val extendedContentPrefix = readFileContentPrefix(file, extendedFileReadLimit)
          val extendedMinified = calculateIsMinified(extendedContentPrefix)
          @Suppress("UnstableApiUsage") if (LOG.isDebugEnabled) {
            LOG.debug("Extended JavaScript minified file status: " + extendedMinified + ", limit=" + extendedFileReadLimit + ", " + file.path)
          }
          // The extended result replaces the initial one, so a longer read can turn a positive
          // into a negative.
          return extendedMinified
        }
      }
    }
    return initialMinified
  }

  private fun readFileContentPrefix(file: VirtualFile, limitBytes: Int): CharSequence {
    try {
      return LoadTextUtil.loadText(file, limitBytes)
    }
    catch (e: Exception) {
      @Suppress("UnstableApiUsage") if (LOG.isDebugEnabled) {
        LOG.debug("Failed to read file content (" + file.path + ", prefix: " + limitBytes + ")", e)
      }
      return ""
    }
  }

  private fun isDetectionReliable(fileContentPrefix: DelegatingCharSequence, file: VirtualFile, readPrefixBytes: Int): Boolean {
    // Decoded text can have fewer characters than bytes read; for a 4096-byte read, a prefix under
    // 1024 characters counts as reliable.
    if (fileContentPrefix.length < (readPrefixBytes / 4)) {
      return true
    }
    // Otherwise the check is reliable when the detector stopped before the prefix's last
    // character, or when the whole file fits in the prefix.
    return fileContentPrefix.getMaxAccessedIndex() < fileContentPrefix.length - 1 || file.getLength() <= readPrefixBytes
  }
}

/**
 * Format version passed to the gist together with its name.
 */
private const val MINIFIED_FLAG_GIST_VERSION = 1

private val LOG = Logger.getInstance(JSMinifiedFileGistService::class.java)

// take just the beginning of the file
private const val INITIAL_FILE_READ_LIMIT = 4 * 1024
