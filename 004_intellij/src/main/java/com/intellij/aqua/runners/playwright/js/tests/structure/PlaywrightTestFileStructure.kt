/*
 * Holds the Playwright suites and tests found in one JS file as a tree rooted in nodes, and
 * answers lookups against that tree by leaf PSI element, by text range, or by a selector made of
 * suite names plus an optional test name. The builder fills nodes first and then calls
 * postProcess, which indexes each element's reference name element. Leaf-element lookups only find
 * elements indexed by that call. Selector lookups walk the tree one suite level at a time.
 */
package com.intellij.aqua.runners.playwright.js.tests.structure

import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.AbstractTestStructureElement
import com.intellij.javascript.testFramework.JsTestElementPath
import com.intellij.javascript.testFramework.JsTestSelector
import com.intellij.javascript.testFramework.util.transformToTestElementPath
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import java.util.IdentityHashMap

class PlaywrightTestFileStructure(jsFile: JSFile) : AbstractTestFileStructure(jsFile) {
  internal val nodes: PlaywrightTestStructureNodes = PlaywrightTestStructureNodes()

  /**
   * Keyed by identity, so a lookup matches only the exact PSI instance recorded in postProcess,
   * not an equal element.
   */
  private val myLeafElementToInfoMap: IdentityHashMap<PsiElement, AbstractPlaywrightTestStructureElement> =
    IdentityHashMap<PsiElement, AbstractPlaywrightTestStructureElement>()

  override fun isEmpty(): Boolean {
    return nodes.isEmpty()
  }

  override fun isBasedOnFrameworkImportChecking(): Boolean {
    return true
  }

  /**
   * The cast is unchecked and assumes every child held in nodes is an
   * AbstractTestStructureElement.
   */
  @Suppress("UNCHECKED_CAST")
  override fun getChildren(): List<AbstractTestStructureElement<*>> {
    return nodes.children as List<AbstractTestStructureElement<*>>
  }

  override fun findTestElementPath(testIdentifierLeafElement: PsiElement): JsTestElementPath? {
    val element = myLeafElementToInfoMap.get(testIdentifierLeafElement)
    return transformToTestElementPath(element)
  }

  override fun findTestElementPath(textRange: TextRange): JsTestElementPath? {
    val element = nodes.findElement(textRange)
    return transformToTestElementPath(element)
  }

  override fun findStructureElement(testSelector: JsTestSelector): AbstractTestStructureElement<*>? {
    return findElement(testSelector) as AbstractTestStructureElement<*>?
  }

  override fun findPsiElement(testSelector: JsTestSelector): PsiElement? {
    val element = findElement(testSelector)
    return element?.navigationElement
  }

  /**
   * Each suite name must match a suite child at the current level, and the walk descends one level
   * per name; a missing name, or a match that is not a suite, returns null. With suites ["a", "b"]
   * and test "t", it finds a at the top, then b inside a, then t inside b. With no test name, the
   * last suite itself is returned. With neither suites nor a test name, the result is null.
   */
  private fun findElement(testSelector: JsTestSelector): AbstractPlaywrightTestStructureElement? {
    var foundElement: AbstractPlaywrightTestStructureElement? = null
    var nodes = this.nodes

    for (suiteName in testSelector.suitNames) {
      val suit = (nodes.findChildByName(suiteName))
      if (suit is PlaywrightTestStructureSuite) {
        foundElement = suit
        nodes = suit.nodes
      }
      else {
        return null
      }
    }
    val testName: String? = testSelector.testName
    if (testName != null) {
      // This can reset the result to null when the test is not found, even though every suite
      // matched.
      foundElement = nodes.findChildByName(testName)
    }
    return foundElement
  }

  /**
   * Must run after the tree is complete, because only elements present at this point are indexed;
   * elements whose reference has no name element are skipped.
   */
  internal fun postProcess() {
    nodes.iterateRecursively { playwrightTestStructureElement: AbstractPlaywrightTestStructureElement ->
      val referenceNameElement: PsiElement? = playwrightTestStructureElement.referenceExpression.getReferenceNameElement()
      if (referenceNameElement != null) {
        myLeafElementToInfoMap.put(referenceNameElement, playwrightTestStructureElement)
      }
    }
  }
}
