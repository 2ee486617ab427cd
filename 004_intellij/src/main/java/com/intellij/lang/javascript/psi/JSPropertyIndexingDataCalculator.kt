/*
 * Computes indexing data for object-literal properties in two passes. First, framework handlers
 * registered for the property's name write into a fresh data object. Then every framework
 * extension's processAnyProperty gets the running result and may replace it. If any name-specific
 * handler returns false, the second pass is skipped.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.index.FrameworkIndexingHandlers
import com.intellij.lang.javascript.psi.impl.JSPropertyImpl
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl

internal class JSPropertyIndexingDataCalculator : JSElementIndexingDataCalculator<JSPropertyImpl?> {
  override fun accepts(indexingDataHolder: JSIndexingDataHolder): Boolean {
    return indexingDataHolder is JSPropertyImpl
  }

  override fun calculate(dataHolder: JSPropertyImpl): JSElementIndexingData? {
    var indexingData: JSElementIndexingData? = null
    var needProcessAnyProperties = true

    val propertyName = dataHolder.getName()
    val frameworkHandlers: Collection<FrameworkIndexingHandler?>? =
      this.getFrameworkHandlersForPropertyName(dataHolder, propertyName)

    if (propertyName != null && frameworkHandlers != null) {
      indexingData = JSElementIndexingDataImpl()

      for (f in frameworkHandlers) {
        if (!f!!.processProperty(propertyName, dataHolder, indexingData)) {
          needProcessAnyProperties = false
        }
      }

      // For example, with two name handlers where the second returns false, whatever both wrote is
      // returned directly.
      if (!needProcessAnyProperties) return indexingData
      // Empty data becomes null, so the general handlers see null rather than an empty object.
      indexingData = if ((indexingData as JSElementIndexingDataImpl).isEmpty()) null else indexingData
    }

    for (f in FrameworkIndexingHandler.getExtensions(dataHolder)) {
      // Each handler receives the previous handler's result; the value left by the last one is
      // returned.
      indexingData = f!!.processAnyProperty(dataHolder, indexingData)
    }

    return indexingData
  }

  private fun getFrameworkHandlersForPropertyName(
    indexingDataHolder: JSPropertyImpl,
    propertyName: String?,
  ): MutableCollection<FrameworkIndexingHandler?>? {
    // Returning null skips only the name-specific pass; the general pass in calculate still runs.
    if (!FrameworkIndexingHandler.allowsHandlers(indexingDataHolder)) {
      return null
    }
    val frameworkHandlerS = FrameworkIndexingHandlers.getInstance()
    val frameworkHandlers = frameworkHandlerS!!.getFrameworkHandlersForPropertyName(propertyName)
    return frameworkHandlers
  }
}
