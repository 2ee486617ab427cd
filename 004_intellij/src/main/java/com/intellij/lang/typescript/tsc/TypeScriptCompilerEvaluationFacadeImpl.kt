package com.intellij.lang.typescript.tsc

import com.intellij.openapi.diagnostic.Logger

/**
 * Holds the log of the service-powered type evaluation.
 */
class TypeScriptCompilerEvaluationFacadeImpl {
  companion object {
    /**
     * Shared logger; the class holds no other state.
     */
    val LOG: Logger = Logger.getInstance(TypeScriptCompilerEvaluationFacadeImpl::class.java)
  }
}
