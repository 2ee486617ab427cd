/*
 * Checks that WebJSTypesUtil.getHtmlElementClassType throws IllegalStateException outside a type
 * evaluation location, and that inside withTypeEvaluationLocation the tag name "DIV" gives
 * HTMLElement. It then checks that wrapWithUndefinedIfOptional adds "| undefined" only for an
 * optional property signature.
 */
package com.intellij.javascript.web.js

import com.intellij.javascript.microservices.FakeNode
import com.intellij.javascript.web.js.WebJSTypesUtil.wrapWithUndefinedIfOptional
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class WebJSTypesUtilTest {
  /**
   * Minimal property signature with a null type and source; only isOptional varies between the two
   * uses.
   */
  private fun property(optional: Boolean) = object : JSRecordType.PropertySignature {
    override fun getMemberName() = "el"
    override fun getJSType(): JSType? = null
    override fun isOptional() = optional
    override fun getMemberSource() = null
  }

  @Test
  fun `an element's class type needs a type evaluation location, and an optional property's type takes undefined`() {
    assertThrows(IllegalStateException::class.java) { WebJSTypesUtil.getHtmlElementClassType(JSTypeSource.EMPTY_TS, "div") }
    // The evaluation location is a fake file-typed PSI element with empty text.
    val location = FakeNode(IElementType("FILE", null), "", emptyList(), PsiElement::class.java, emptyMap()).psi
    var type: JSType? = null
    // The result is captured in the outer var because it is computed inside the lambda, while the
    // location is in force.
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(location) { type = WebJSTypesUtil.getHtmlElementClassType(JSTypeSource.EMPTY_TS, "DIV") }
    assertEquals("HTMLElement", type!!.typeText)
    // Optional property: the type becomes the union "HTMLElement | undefined".
    assertEquals("HTMLElement | undefined", type!!.wrapWithUndefinedIfOptional(property(true)).typeText)
    // Non-optional property: the type text is unchanged.
    assertEquals("HTMLElement", type!!.wrapWithUndefinedIfOptional(property(false)).typeText)
  }
}
