/*
 * Walks a JS tree recursively and records JSX tag names in the caller's set. It acts on each
 * visited literal expression that is also an XmlTag.
 */
package com.intellij.lang.typescript.imports

import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.xml.XmlTag

class ES6UnusedImportsHelperCalcUsedJSXTagsClosure(private val results: MutableSet<String>) : JSRecursiveWalkingElementVisitor() {

  override fun visitJSLiteralExpression(node: JSLiteralExpression) {

    if (node is XmlTag) {
      val name = node.name

      if (name.isNotEmpty()) {
        val tagNamespace = StringUtil.split(name, ".")

        if (tagNamespace.isNotEmpty()) {
          // Only the part before the first dot is kept, so "Foo.Bar" adds "Foo".
          results.add(tagNamespace.first())
        }
      }
      else {
        results.add("")
      }
    }

    // Calling super keeps the walk going into child nodes.
    super.visitJSLiteralExpression(node)
  }
}
