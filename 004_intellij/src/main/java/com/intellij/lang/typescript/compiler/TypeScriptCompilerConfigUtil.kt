package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.openapi.vfs.VirtualFile

/**
 * Helpers that combine compiler setting flags and give the path by which the server knows a file.
 */
object TypeScriptCompilerConfigUtil {
  /** Types come from the server only while the service itself is on. */
  @JvmStatic
  fun isEffectiveUseTypesFromServer(useService: Boolean, useTypesFromServer: Boolean): Boolean = useService && useTypesFromServer

  /**
   * The path the TypeScript server knows [file] by, or null for a file that is not on this machine's disk.
   */
  @JvmStatic
  fun normalizeNameAndPath(file: VirtualFile?): String? = JSLanguageServiceUtil.normalizeNameAndPath(file)
}
