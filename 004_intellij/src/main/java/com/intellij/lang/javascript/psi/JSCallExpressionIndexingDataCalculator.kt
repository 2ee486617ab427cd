/*
 * Computes indexing data for a call expression: inheritance-style calls add base-type and mixin
 * links from the destination namespace, and then every framework handler may add more. Always
 * returns a data object, which may be empty.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.index.JSInheritanceCallEvaluator
import com.intellij.lang.javascript.index.JSSymbolUtil
import com.intellij.lang.javascript.psi.impl.JSCallExpressionImpl
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSStubIndexingUtils
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory

class JSCallExpressionIndexingDataCalculator: JSElementIndexingDataCalculator<JSCallExpressionImpl> {
  override fun accepts(indexingDataHolder: JSIndexingDataHolder): Boolean {
    return indexingDataHolder is JSCallExpressionImpl
  }

  override fun calculate(dataHolder: JSCallExpressionImpl): JSElementIndexingData {
    val indexingData = JSElementIndexingDataImpl()
    // Null when the call is not recognized as an inheritance pattern; then only the framework
    // handlers contribute.
    val inheritance = JSInheritanceCallEvaluator.findInheritance(dataHolder)
    if (inheritance != null) {
      // Without a destination namespace, neither the mixin nor the base can be linked, so both
      // steps are skipped.
      val destinationNs = inheritance.evaluateOrFindDestinationNamespace(dataHolder)
      if (destinationNs != null) {
        if (inheritance.mixed != null) {
          var mixedNs = JSSymbolUtil.evaluateNamespaceLocally(inheritance.mixed)
          if (mixedNs != null) {
            // The mixed namespace's context is combined with the call's context before being
            // linked to the destination.
            mixedNs = JSNamedTypeFactory.copyWithJSContext(
              mixedNs,
              JSTypeUtils.combineJSContexts(mixedNs.jsContext, inheritance.context)
            )
            JSStubIndexingUtils.processExtendCall(destinationNs, mixedNs, indexingData)
          }
        }
        // Skipped when the destination and base are the same element, since a namespace would
        // otherwise be linked to itself. Also skipped when the base is not a plain reference.
        if (inheritance.destination !== inheritance.base && inheritance.base is JSReferenceExpression) {
          val baseNs = JSStubIndexingUtils.getNamespaceFromReferenceExpression(inheritance.base as JSReferenceExpression, inheritance.context)
          JSStubIndexingUtils.processExtendCall(destinationNs, baseNs, indexingData)
        }
      }
    }

    for (handler in FrameworkIndexingHandler.getExtensions(dataHolder)) {
      // Handlers fill the shared data object in place; any return value is not used.
      handler.processCallExpression(dataHolder, indexingData)
    }

    return indexingData
  }
}
