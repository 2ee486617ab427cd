/*
 * Builds the key under which a host's poly symbol references are cached, so cached results differ
 * by TypeScript config file and by whether the built-in type engine is forced.
 */
package com.intellij.polySymbols.js.references

import com.intellij.javascript.JSBuiltInTypeEngineEvaluation
import com.intellij.javascript.jsPsiContext
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.model.Symbol
import com.intellij.model.psi.PsiExternalReferenceHost
import com.intellij.polySymbols.references.PsiPolySymbolReferenceCacheInfoProvider

class JSPsiPolySymbolReferenceCacheInfoProvider : PsiPolySymbolReferenceCacheInfoProvider {
  override fun getCacheKey(
    referenceHost: PsiExternalReferenceHost,
    targetSymbol: Symbol?,
  ): Any? {
    // The active type evaluation config wins; otherwise the host file's preferable tsconfig is
    // looked up, but only when the target symbol has a JS PSI context.
    val config = JSTypeEvaluationLocationProvider.getTypeEvaluationConfig() ?: referenceHost
      .takeIf { targetSymbol?.jsPsiContext != null }
      ?.let { TypeScriptConfigUtil.getPreferableConfig(it.containingFile, false) }
    val configFile = config?.configFile?.let { referenceHost.manager.findFile(it) }
    // False becomes null so only a forced engine counts; with both parts present the key is a
    // pair, and with neither it is null.
    val forceTypeEngine = JSBuiltInTypeEngineEvaluation.isBuiltInTypeEngineForced().takeIf { it }
    return if (configFile != null && forceTypeEngine != null) {
      configFile to forceTypeEngine
    }
    else {
      forceTypeEngine ?: configFile
    }
  }
}
