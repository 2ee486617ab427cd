/*
 * Builds indexing data for an ES6 class by first folding it through every framework indexing
 * handler and then recording the classes named in its extends list as base types. Null means there
 * is nothing to index.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.ecmascript6.psi.impl.ES6ClassImpl
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.index.JSSymbolUtil
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl

class ES6ClassIndexingDataCalculator: JSElementIndexingDataCalculator<ES6ClassImpl> {
  override fun accepts(indexingDataHolder: JSIndexingDataHolder): Boolean {
    return indexingDataHolder is ES6ClassImpl
  }

  override fun calculate(dataHolder: ES6ClassImpl): JSElementIndexingData? {
    var indexingData: JSElementIndexingData? = null
    for (handler in FrameworkIndexingHandler.getExtensions(dataHolder)) {
      // Each handler gets the previous handler's result and returns the next one, so handler order
      // matters and a handler may replace or discard earlier data.
      indexingData = handler.processClass(dataHolder, indexingData)
    }
    // Extends-list base types are added to whatever the handlers produced.
    indexingData = dataHolder.addBaseTypesFromExtendsList(indexingData)

    return indexingData
  }

  private fun ES6ClassImpl.addBaseTypesFromExtendsList(indexingData: JSElementIndexingData?): JSElementIndexingData? {
    var indexingData = indexingData
    // Handler data is kept; extends-list base types are added to it.

    val extendsList = extendsList ?: return indexingData
    // Base types are keyed by this class's qualified name, so a class without one gets no
    // extends-list entries.
    val currentClassQName = qualifiedName ?: return indexingData

    for (referenceExpression in extendsList.expressions) {
      if (referenceExpression is JSReferenceExpression) {
        // References whose name cannot be determined are skipped, and expressions that are not
        // references are ignored as well.
        val name = JSSymbolUtil.getAccurateReferenceName(referenceExpression) ?: continue
        // Created lazily, so a class with no handler data and no usable base type still yields
        // null. For `class A extends B`, this records base type B under A.
        if (indexingData == null) indexingData = JSElementIndexingDataImpl()
        indexingData!!.addBaseType(currentClassQName, name.qualifiedName)
      }
    }
    return indexingData
  }
}
