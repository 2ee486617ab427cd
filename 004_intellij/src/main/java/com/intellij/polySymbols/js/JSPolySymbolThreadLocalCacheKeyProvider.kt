/*
 * Builds a per-thread cache key from the current type-evaluation config file and whether the
 * built-in type engine is forced.
 */
package com.intellij.polySymbols.js

import com.intellij.javascript.JSBuiltInTypeEngineEvaluation
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.openapi.project.Project
import com.intellij.polySymbols.query.PolySymbolThreadLocalCacheKeyProvider
import com.intellij.psi.PsiFile

class JSPolySymbolThreadLocalCacheKeyProvider : PolySymbolThreadLocalCacheKeyProvider {
  override fun getCacheKey(project: Project): Any? {
    val configFile: PsiFile? = JSTypeEvaluationLocationProvider.getTypeEvaluationConfigFile()
    // takeIf turns false into null, so an unforced engine adds nothing. If both values are present
    // the key is a Pair, if only one is present it is that value, and if neither is present it is
    // null.
    val forceTypeEngine = JSBuiltInTypeEngineEvaluation.isBuiltInTypeEngineForced().takeIf { it }
    return if (configFile != null && forceTypeEngine != null)
      Pair(configFile, forceTypeEngine)
    else
      forceTypeEngine ?: configFile
  }
}
