/*
 * Models a test-structure node built from a call expression, keeping the reference, an optional
 * name expression and a parent link. It builds its own name pattern once, and walks parent links
 * to list the patterns from the root down to itself. It never reports children.
 */
package com.intellij.javascript.testFramework

import com.intellij.javascript.testFramework.util.JSTestNamePattern
import com.intellij.javascript.testFramework.util.JSTestNamePatternBuilder
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement

abstract class AbstractCallBasedTestStructureElement<Parent : AbstractCallBasedTestStructureElement<Parent>>(
  callExpression: JSCallExpression,
  referenceExpression: JSReferenceExpression,
  nameExpression: JSExpression?,
  name: String,
  parent: Parent?,
) : AbstractTestStructureElement<Parent>(callExpression, name, parent) {

  private val callExpression = callExpression

  val referenceExpression: JSReferenceExpression = referenceExpression

  val nameExpression: JSExpression? = nameExpression

  /**
   * Built on first use from the name expression when one exists, otherwise from a literal pattern
   * of the plain name.
   */
  val testNamePattern: JSTestNamePattern by lazy {
    if (nameExpression != null) {
      JSTestNamePatternBuilder(false, enclosingCallExpression).build(nameExpression)
    } else {
      JSTestNamePattern.literalPattern(name)
    }
  }

  override fun getChildren(): List<AbstractCallBasedTestStructureElement<Parent>> = emptyList()

  val enclosingCallExpression: JSCallExpression get() = super.getEnclosingPsiElement() as JSCallExpression

  val navigationElement: PsiElement
    get() = nameExpression ?: callExpression

  val testTreePathPatterns: List<JSTestNamePattern>
    get() {
      val patterns = mutableListOf<JSTestNamePattern>()
      var element: AbstractCallBasedTestStructureElement<Parent>? = this

      while (element != null) {
        patterns.add(element.testNamePattern)
        element = element.parent
      }

      // Patterns are gathered from this node up to the root, so reversing puts them root first; a
      // test inside one suite gives [suite, test].
      return patterns.reversed()
    }
}
