/*
 * Walks up the PSI tree from a starting element to the outermost expression that carries a request
 * body. It passes through leaves, references, calls to a method named stringify, properties and
 * object literals. findRootSkippingStringify applies an ordered list of unwrap steps, taking the
 * first one that yields an element, until none applies. Along the way it records "body" and "data"
 * property names in additionalSchemaContext.
 */
package com.intellij.javascript.microservices

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.progress.ProgressManager
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.util.containers.addIfNotNull

internal class RequestBodyParentsWalker(private val psiElement: PsiElement) {

  /**
   * Starts as null. Any property other than body or data resets it to an empty list, and a
   * stringify call sets it back to null, so it only holds names gathered after the latest reset.
   */
  var additionalSchemaContext: MutableList<String>? = null

  fun findRootSkippingStringify(): PsiElement {
    var cur: PsiElement = psiElement

    // List of unwrappers for different cases
    val unwrappers = sequenceOf<(PsiElement) -> PsiElement?>(
      this::unwrapLeaf,
      this::unwrapReference,
      this::unwrapStringify,
      this::unwrapContextProperty,
      this::unwrapAnyProperty,
      this::unwrapObjectLiteral
    )

    while (true) {
      ProgressManager.checkCanceled()
      // The first unwrapper that returns non-null wins, so body and data properties are matched
      // before the generic property step resets the context.
      val next = unwrappers.firstNotNullOfOrNull { unwrapper ->
        unwrapper(cur)
      }

      // No further unwrapping, return current
      if (next == null || next == cur) {
        // Also stops when a step returns the same element, so the loop cannot spin in place.
        return cur
      }

      cur = next
    }
  }

  private fun unwrapReference(cur: PsiElement): PsiElement? {
    return if (cur is JSReferenceExpression) {
      cur.parent
    } else null
  }

  private fun unwrapLeaf(cur: PsiElement): PsiElement? {
    return if (cur is LeafPsiElement) {
      cur.parent
    } else null
  }

  private fun unwrapStringify(cur: PsiElement): PsiElement? {
    // Checks the grandparent: an argument's parent is the argument list, whose parent is the call.
    val callExpr = cur.parent?.parent as? JSCallExpression ?: return null
    val methodExpr = callExpr.methodExpression as? JSReferenceExpression ?: return null

    if (methodExpr.referenceName == "stringify") {
      additionalSchemaContext = null
      return callExpr.parent ?: callExpr
    }
    return null
  }

  private fun unwrapContextProperty(cur: PsiElement): PsiElement? {
    val property = cur as? JSProperty ?: return null

    if (property.name == "body") {
      // While the context is null, the safe call skips recording and the name is dropped.
      additionalSchemaContext?.addIfNotNull(property.name)
      return property.parent
    }
    else if (property.name == "data" && property.parent.parent !is JSObjectLiteralExpression) {
      // "data" counts only when its object literal is not placed directly inside another object literal
      additionalSchemaContext?.addIfNotNull(property.name)
      return property.parent
    }
    return null
  }

  private fun unwrapAnyProperty(cur: PsiElement): PsiElement? {
    val property = cur as? JSProperty ?: return null
    val parentExpr = property.parent ?: return null

    additionalSchemaContext = mutableListOf()

    return parentExpr
  }

  private fun unwrapObjectLiteral(cur: PsiElement): JSProperty? {
    // An object literal only continues the walk when it is a property's value; otherwise the walk
    // ends at the literal.
    return (cur as? JSObjectLiteralExpression)?.parent as? JSProperty
  }
}
