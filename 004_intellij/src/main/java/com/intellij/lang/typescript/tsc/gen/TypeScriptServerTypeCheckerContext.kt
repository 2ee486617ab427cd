/*
 * Ties transferred types to the transferred-data state current when the context was created, so
 * later code can tell whether that data is stale.
 */
package com.intellij.lang.typescript.tsc.gen

import com.intellij.lang.typescript.tsc.TypeScriptCompilerTransferredData
import com.intellij.lang.typescript.tsc.TypeScriptServiceEvaluationSupportBase

/**
 * Global context for transferred types to make retrieving types on fly possible.
 */
class TypeScriptServerTypeCheckerContext(
  val ideProjectId: Int,
  val ideTypeCheckerId: Int,
  val requestUri: String,
  val typeEvaluationSupport: TypeScriptServiceEvaluationSupportBase
) {
  /**
   * Captured once at construction. The getter below has no backing field, so reading it here works
   * even though it is declared later.
   */
  private val resetCount: Int = transferredData.resetCount

  internal val transferredData: TypeScriptCompilerTransferredData get() = typeEvaluationSupport.transferredData

  val isUpToDate: Boolean
    get() = transferredData.resetCount == resetCount &&
            transferredData.isUpToDate(ideProjectId, ideTypeCheckerId)

  /**
   * After a reset the outdated marking is skipped, since this context no longer matches the
   * current data.
   */
  fun markOutdated() {
    if (transferredData.resetCount != resetCount) return
    transferredData.markOutdated(ideProjectId, ideTypeCheckerId)
  }
}
