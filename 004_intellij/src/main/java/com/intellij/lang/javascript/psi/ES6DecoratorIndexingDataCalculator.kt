/*
 * Builds a decorator's indexing data purely from the framework indexing handlers, with no data of
 * its own.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.typescript.psi.impl.ES6DecoratorImpl

class ES6DecoratorIndexingDataCalculator: JSElementIndexingDataCalculator<ES6DecoratorImpl> {
  override fun accepts(indexingDataHolder: JSIndexingDataHolder): Boolean {
    return indexingDataHolder is ES6DecoratorImpl
  }

  override fun calculate(dataHolder: ES6DecoratorImpl): JSElementIndexingData? {
    var indexingData: JSElementIndexingData? = null
    for (fileIndexingHandler in FrameworkIndexingHandler.getExtensions(dataHolder)) {
      // Result is chained through handlers; null when none produce anything.
      indexingData = fileIndexingHandler.processDecorator(dataHolder, indexingData)
    }
    return indexingData
  }
}
