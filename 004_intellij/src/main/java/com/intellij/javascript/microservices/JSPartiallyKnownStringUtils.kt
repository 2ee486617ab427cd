/*
 * Converts JavaScript string literals, template strings and binary-expression chains into
 * PartiallyKnownString values, made of known text segments and unknown ranges. A reference operand
 * is resolved locally to a variable initializer, either directly or through an ES6 import
 * specifier or alias. That initializer is then converted recursively, and it counts only if its
 * whole value is known. A depth counter, starting at 0 in the public entry point, is raised on
 * each nested step and caps the recursion.
 */
package com.intellij.javascript.microservices

import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSBinaryExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSPsiReferenceElement
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.psi.util.StringEntry
import com.intellij.util.SmartList

private const val MAX_DEPTH = 5

fun JSExpression.toPartiallyKnownString(): PartiallyKnownString?  {
  return toPartiallyKnownString(0)
}

private fun JSExpression.toPartiallyKnownString(depth: Int): PartiallyKnownString? {
  // Once the depth reaches the cap, the result is null, so a reference at the end of too long a
  // chain becomes an Unknown entry in its caller.
  if (depth >= MAX_DEPTH) return null

  if (this is JSStringTemplateExpression) return toPartiallyKnownString(depth + 1)
  if (this is JSLiteralExpression) {
    // A literal without a string value makes the whole result null.
    return PartiallyKnownString(stringValue ?: return null,
                                this as PsiElement,
                                ElementManipulators.getValueTextRange(this as PsiElement))
  }
  // The operator is not inspected, so the operands are concatenated in source order.
  if (this is JSBinaryExpression) {
    return PartiallyKnownString(flattenJsBinaryExpression(this).mapTo(SmartList()) { e ->
      when (e) {
        is JSLiteralExpression ->
          StringEntry.Known(e.stringValue ?: ElementManipulators.getValueText(e),
                            e as PsiElement,
                            ElementManipulators.getValueTextRange(e))
        is JSReferenceExpression -> {
          // valueIfKnown is null unless every segment of the initializer is known, and in that
          // case the operand becomes Unknown.
          val relatedExpressionValue: String? = e.findQualifierInitializer()
            ?.toPartiallyKnownString(depth + 1)
            ?.valueIfKnown

          if (relatedExpressionValue != null) {
            StringEntry.Known(relatedExpressionValue, e as PsiElement,
                              ElementManipulators.getValueTextRange(e))
          } else {
            StringEntry.Unknown(e as PsiElement,
                                ElementManipulators.getValueTextRange(e))
          }
        }
        else -> {
          StringEntry.Unknown(e as PsiElement,
                              ElementManipulators.getValueTextRange(e))
        }
      }
    })
  }

  // Any other kind of expression yields null.
  return null
}

private fun JSStringTemplateExpression.toPartiallyKnownString(depth: Int): PartiallyKnownString {
  // The ranges are shifted to be relative to the template start, because every template-part entry
  // uses the template itself as its element.
  val parentStart = textRange.startOffset
  val children = node.getChildren(null)
  val entries = ArrayList<StringEntry>(children.size)
  val sourceText = text
  val literalTextEscaper = createLiteralTextEscaper()
  for (child in children) {
    val elementType = child.elementType
    val range = child.textRange.shiftLeft(parentStart)
    when {
      // The template text is decoded with the escaper, and if decoding fails, the raw source
      // substring is used.
      elementType === JSTokenTypes.STRING_TEMPLATE_PART -> {
        val decodedString =
          StringBuilder().takeIf {
            literalTextEscaper.decode(range, it)
          }?.toString() ?: range.substring(sourceText)
        entries.add(
          StringEntry.Known(
            decodedString, this as PsiElement, range
          )
        )
      }
      // Only a reference expression is resolved. Any other embedded expression becomes Unknown
      // over its range.
      JSElementTypes.EXPRESSIONS.contains(elementType) -> {
        val relatedExpressionValue: String? = (child.psi as? JSReferenceExpression)
          ?.findQualifierInitializer()
          ?.toPartiallyKnownString(depth + 1)
          ?.valueIfKnown
        if (relatedExpressionValue != null) {
          entries.add(StringEntry.Known(relatedExpressionValue, null, range))
        }
        else {
          entries.add(StringEntry.Unknown(this as PsiElement, range))
        }
      }
    }
  }

  // Children that are neither template parts nor expressions add no entry.
  return PartiallyKnownString(entries)
}

// Yields the operands of a left-nested binary expression chain in source order.
private fun flattenJsBinaryExpression(root: JSBinaryExpression): Sequence<JSExpression> {
  // Only the left side recurses. ((a + b) + c) yields a, b, c, but a + (b + c) yields a and the
  // whole (b + c).
  return sequence {
    root.lOperand?.let { lOperand ->
      if (lOperand is JSBinaryExpression) {
        yieldAll(flattenJsBinaryExpression(lOperand))
      }
      else {
        yield(lOperand)
      }
    }

    root.rOperand?.let { rOperand -> yield(rOperand) }
  }
}

fun JSReferenceExpression.findQualifierInitializer(): JSExpression? {
  // For obj.prop, the name obj is used, so the initializer returned belongs to the qualifier and
  // not the property. An unqualified x uses its own name.
  val qualifierRefElement = (qualifier as? JSPsiReferenceElement) ?: this as JSPsiReferenceElement
  val referenceName = qualifierRefElement.referenceName ?: return null
  // An import is followed one hop, to a JSVariable only. Anything else resolves to null.
  return when(val resolvedQualifierVar = JSStubBasedPsiTreeUtil.resolveLocally(referenceName, this as PsiElement)) {
    is JSVariable -> resolvedQualifierVar.initializer
    is ES6ImportSpecifier -> (resolvedQualifierVar.resolve() as? JSVariable)?.initializer
    is ES6ImportSpecifierAlias -> (resolvedQualifierVar.findSpecifierElement()?.resolve() as? JSVariable)?.initializer
    else -> null
  }
}
