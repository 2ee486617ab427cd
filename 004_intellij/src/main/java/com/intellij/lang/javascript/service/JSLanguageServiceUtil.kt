package com.intellij.lang.javascript.service

import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile

object JSLanguageServiceUtil {
  /**
   * How long a language service request may take, in milliseconds.
   */
  @JvmStatic
  fun getTimeout(): Long = Registry.intValue("js.language.service.timeout", 20_000).toLong()

  /**
   * The path the service knows [file] by: its local path with forward slashes, or null for a file
   * that is not on this machine's disk.
   */
  @JvmStatic
  fun normalizeNameAndPath(file: VirtualFile?): String? {
    if (file == null || !file.isValid) return null
    return try {
      file.toNioPath().toAbsolutePath().toString().replace('\\', '/')
    }
    catch (e: UnsupportedOperationException) {
      null
    }
  }
}
