/*
 * Supplies indexing data for JS literal expressions by handing each one to the application-level
 * registry of literal implicit element providers; the result, possibly null, is returned
 * unchanged.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl
import com.intellij.lang.javascript.psi.literal.JSLiteralImplicitElementProvidersRegistry
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.openapi.components.service

internal class JSLiteralExpressionIndexingDataCalculator : JSElementIndexingDataCalculator<JSLiteralExpressionImpl?> {
  override fun accepts(indexingDataHolder: JSIndexingDataHolder): Boolean {
    return indexingDataHolder is JSLiteralExpressionImpl
  }

  override fun calculate(dataHolder: JSLiteralExpressionImpl): JSElementIndexingData? {
    return service<JSLiteralImplicitElementProvidersRegistry>().calculateIndexingData(dataHolder)
  }
}
