/*
 * Indexes attributes written on JSX component tags as optional, public, minor-importance
 * properties in the namespace "<tag>.props". Attributes whose parent is not a JSX literal, or
 * whose tag name is not a component name, produce no data.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.frameworks.jsx.references.JSXResolveUtil
import com.intellij.lang.javascript.psi.e4x.impl.JSXmlAttributeImpl
import com.intellij.lang.javascript.psi.ecma6.impl.JSXXmlLiteralExpressionImpl
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl

internal class JSXmlAttributeIndexingDataCalculator : JSElementIndexingDataCalculator<JSXmlAttributeImpl?> {
  override fun accepts(indexingDataHolder: JSIndexingDataHolder): Boolean {
    return indexingDataHolder is JSXmlAttributeImpl
  }

  override fun calculate(dataHolder: JSXmlAttributeImpl): JSElementIndexingData? {
    val parent = dataHolder.parent
    if (parent !is JSXXmlLiteralExpressionImpl) {
      return null
    }

    val tagName = parent.getName()
    // Tags that fail JSXResolveUtil.isComponentName yield null.
    if (!JSXResolveUtil.isComponentName(tagName)) {
      return null
    }

    val name = dataHolder.getName()
    // For example, an attribute title on a Button tag becomes a property named title in namespace
    // Button.props.
    val builder = JSImplicitElementImpl.Builder(name, dataHolder)
      .setNamespace(JSQualifiedNameImpl.fromQualifiedName("$tagName.props"))
      .setAccessType(JSAttributeList.AccessType.PUBLIC).setProperties(JSImplicitElement.Property.MinorImportance)
      .setOptional(true).setType(JSImplicitElement.Type.Property)
    val element = builder.toImplicitElement()
    // The result always holds exactly this one implicit element.
    val data = JSElementIndexingDataImpl()
    data.addImplicitElement(element)
    return data
  }
}
