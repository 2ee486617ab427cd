/*
 * Holds the test tree of one JavaScript file and looks it up three ways: by the leaf PSI element
 * naming a test call, by a text range, or by a selector made of suite names plus an optional test
 * name. Elements are added with addChild, and then postProcess must run. postProcess fills every
 * node's name map and the leaf-to-element map. Lookups by selector or leaf made before it find
 * nothing, while range lookups work on the raw lists at any time.
 */
package com.intellij.javascript.testFramework.nodejs.testRunner

import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.JsTestElementPath
import com.intellij.javascript.testFramework.JsTestSelector
import com.intellij.javascript.testFramework.util.transformToTestElementPath
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import java.util.IdentityHashMap

internal class NodeJsTestFileStructure(jsFile: JSFile) : AbstractTestFileStructure(jsFile) {
  private val myNode = NodeJsTestStructureNode()
  /**
   * Keyed by identity, so only the exact PSI element registered in postProcess matches, not an
   * equal one.
   */
  private val myLeafElementToInfoMap = IdentityHashMap<PsiElement, AbstractNodeJsTestStructureElement>()
  val isTypeScript: Boolean = DialectDetector.isTypeScript(jsFile)

  fun addChild(child: AbstractNodeJsTestStructureElement) {
    myNode.addChild(child)
  }

  override fun isEmpty(): Boolean = myNode.isEmpty()

  override fun isBasedOnFrameworkImportChecking(): Boolean = true

  override fun getChildren(): List<AbstractNodeJsTestStructureElement> = myNode.children

  override fun findTestElementPath(testIdentifierLeafElement: PsiElement): JsTestElementPath? {
    // An unregistered leaf yields null here, and that null is passed on to
    // transformToTestElementPath.
    val element = myLeafElementToInfoMap.get(testIdentifierLeafElement)
    return transformToTestElementPath(element)
  }

  override fun findTestElementPath(textRange: TextRange): JsTestElementPath? {
    val element = findTestElement(textRange)
    return transformToTestElementPath(element)
  }

  /**
   * Walks the suite names down from the root, resolving each among the current node's children. A
   * name that is missing, or that resolves to a spec, gives null. For names [A, B] and test t,
   * this finds suite A, then B inside A, then t inside B. With no test name the last suite is
   * returned, and with neither suite names nor a test name the result is null.
   */
  fun findElement(testSelector: JsTestSelector): AbstractNodeJsTestStructureElement? {
    var foundElement: AbstractNodeJsTestStructureElement? = null
    var node = myNode
    testSelector.suitNames.forEach {
      val suit = node.findChildByName(it)
      if (suit is NodeJsTestStructureSuit) {
        foundElement = suit
        node = suit.node
      }
      else {
        return null
      }
    }
    testSelector.testName?.let {
      // If the test name does not resolve, this replaces the found suite with null rather than
      // keeping it.
      foundElement = node.findChildByName(it)
    }
    return foundElement
  }

  override fun findPsiElement(testSelector: JsTestSelector): PsiElement? {
    val element = findElement(testSelector)
    return element?.navigationElement
  }

  private fun findTestElement(textRange: TextRange): AbstractNodeJsTestStructureElement? {
    return myNode.findTestElement(textRange)
  }

  fun postProcess() {
    myNode.postProcess()

    // Suites and specs both go through the same registration, keyed by the name element of their
    // callee reference.
    myNode.iterateChildrenRecursively(this::registerStructureElement, this::registerStructureElement)
  }

  private fun registerStructureElement(element: AbstractNodeJsTestStructureElement) {
    // Elements whose reference has no name element are left out of the map.
    element.referenceExpression.referenceNameElement?.let {
      myLeafElementToInfoMap.put(it, element)
    }
  }
}
