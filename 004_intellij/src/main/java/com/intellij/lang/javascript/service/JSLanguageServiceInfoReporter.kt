package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.openapi.vfs.VirtualFile

/**
 * Tells the user about a language service: its name, its start errors, its process and the errors it found in a file.
 */
interface JSLanguageServiceInfoReporter : JSLanguageServiceQueue.ServiceInfoReporter {
  /**
   * Reports the errors the service found in virtualFile, which may be null.
   */
  fun logCurrentErrors(virtualFile: VirtualFile?, results: List<JSAnnotationError>)
}
