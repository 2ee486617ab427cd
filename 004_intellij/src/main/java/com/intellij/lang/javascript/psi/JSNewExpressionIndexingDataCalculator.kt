/*
 * Collects indexing data for `new` expressions by letting every framework indexing handler that
 * applies to the expression record into one shared data object.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.psi.impl.JSNewExpressionImpl
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl

internal class JSNewExpressionIndexingDataCalculator : JSElementIndexingDataCalculator<JSNewExpressionImpl<*>?> {
  override fun accepts(indexingDataHolder: JSIndexingDataHolder): Boolean {
    return indexingDataHolder is JSNewExpressionImpl<*>
  }

  override fun calculate(dataHolder: JSNewExpressionImpl<*>): JSElementIndexingData {
    val indexingData = JSElementIndexingDataImpl()
    // Handlers run in the order getExtensions returns them and all mutate the same object; with no
    // handlers an empty, non-null data object is returned.
    for (handler in FrameworkIndexingHandler.getExtensions(dataHolder)) {
      handler.processCallExpression(dataHolder, indexingData)
    }
    return indexingData;
  }
}
