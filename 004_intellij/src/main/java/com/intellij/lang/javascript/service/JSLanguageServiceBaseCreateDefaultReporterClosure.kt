/*
 * Default reporter used when createReporter is not overridden: it names the service by its class's
 * simple name and ignores error lists, starting errors and process text.
 */
package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.openapi.vfs.VirtualFile

class JSLanguageServiceBaseCreateDefaultReporterClosure internal constructor(private val serviceDebugName: String)
  : JSLanguageServiceInfoReporter {

  override fun getPresentableServiceName(): String = serviceDebugName

  override fun logCurrentErrors(virtualFile: VirtualFile?, results: List<JSAnnotationError>) {
  }

  override fun startingError(errorText: String) {
  }

  override fun setProcess(text: String?) {
  }
}
