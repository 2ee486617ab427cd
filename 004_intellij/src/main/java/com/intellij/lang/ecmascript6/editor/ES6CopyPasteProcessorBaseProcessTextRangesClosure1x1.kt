/*
 * Appends each ES6ReferenceExpressionsInfo it is invoked with to the given list, in call order.
 */
package com.intellij.lang.ecmascript6.editor

import com.intellij.lang.ecmascript6.refactoring.ES6ReferenceExpressionsInfo

internal class ES6CopyPasteProcessorBaseProcessTextRangesClosure1x1(private val list: MutableList<ES6ReferenceExpressionsInfo>) : (ES6ReferenceExpressionsInfo) -> Unit {
  override fun invoke(t: ES6ReferenceExpressionsInfo) {
    list.add(t)
  }
}
