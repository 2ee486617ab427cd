/*
 * Computes indexing data for a definition expression from two sources: a `prototype` assignment
 * that gives a base type, and JSDoc class or interface tags that mark the definition explicitly.
 * Returns null when neither applies.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.documentation.JSDocumentationUtils
import com.intellij.lang.javascript.index.JSSymbolUtil
import com.intellij.lang.javascript.psi.impl.JSDefinitionExpressionImpl
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.stubs.JSBaseTypesIndex
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl
import com.intellij.lang.javascript.psi.types.JSContext

class JSDefinitionExpressionIndexingDataCalculator: JSElementIndexingDataCalculator<JSDefinitionExpressionImpl> {
  override fun accepts(indexingDataHolder: JSIndexingDataHolder): Boolean {
    return indexingDataHolder is JSDefinitionExpressionImpl
  }

  override fun calculate(dataHolder: JSDefinitionExpressionImpl): JSElementIndexingData? {
    var result: JSElementIndexingData? = null
    val name = dataHolder.name

    // Only a definition named `prototype` that is the left side of an assignment, as in
    // `Foo.prototype = Bar`, is treated as declaring a base type; the right operand is evaluated
    // locally.
    if ("prototype" == name) {
      val parent = dataHolder.getParent()
      if (parent is JSAssignmentExpression) {
        val rOpNamespace = JSSymbolUtil.evaluateNamespaceLocally(parent.rOperand)
        if (rOpNamespace != null) {
          result = dataHolder.createBaseTypeIndexingData(rOpNamespace)
        }
      }
    }

    val comment = JSDocumentationUtils.findDocComment(dataHolder)
    if (comment is JSDocComment && (comment.isClassExplicitly() || comment.hasInterfaceTag())) {
      // Reuses the base-type data when present, so one object can carry both the base type and the
      // class or interface flags.
      if (result == null) {
        result = JSElementIndexingDataImpl()
      }
      if (comment.isClassExplicitly()) {
        result.setIsClassExplicitly()
      }
      if (comment.hasInterfaceTag()) {
        result.setIsInterfaceExplicitly()
      }
    }

    return result
  }

  /**
   * Records superType as a base type of this definition's namespace, serialized through
   * JSBaseTypesIndex.
   */
  private fun JSDefinitionExpressionImpl.createBaseTypeIndexingData(superType: JSNamespace?): JSElementIndexingData? {
    val namespace = namespace
    // No data is produced when jsContext is JSContext.INSTANCE, or when either namespace is
    // missing.
    if (jsContext !== JSContext.INSTANCE && namespace != null && superType != null) {
      val data = JSElementIndexingDataImpl()
      val superName = JSBaseTypesIndex.serializeHierarchyElement(superType)
      data.addBaseType(namespace.qualifiedName, superName)
      return data
    }
    return null
  }
}
