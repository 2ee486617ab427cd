/*
 * Stores one level of the test tree. It keeps the children in insertion order, also split into
 * suites and specs, plus a name map built by postProcess. Each suite owns a nested node, so range
 * search, recursive iteration and postProcess all descend through suites.
 */
package com.intellij.javascript.testFramework.nodejs.testRunner

import com.intellij.openapi.util.TextRange
import java.util.function.Consumer

internal class NodeJsTestStructureNode {
  private val mySuitChildren = ArrayList<NodeJsTestStructureSuit>()
  private val mySpecChildren = ArrayList<NodeJsTestStructureSpec>()
  private val myChildren = ArrayList<AbstractNodeJsTestStructureElement>()
  /**
   * A later child with the same name replaces an earlier one. Iteration keeps the order of first
   * insertion.
   */
  private val myChildByNameMap = LinkedHashMap<String, AbstractNodeJsTestStructureElement>()
  /**
   * Computed once, on the first fallback lookup; a call before postProcess caches an empty list.
   * Kept elements are those whose name pattern is not a single literal equal to their name.
   */
  private val myChildrenWithNonLiteralNamePattern by lazy {
    myChildByNameMap.values
      .filter { it.testNamePattern.singleLiteralRange?.literal != it.name }
  }

  fun addChild(child: AbstractNodeJsTestStructureElement) {
    if (child is NodeJsTestStructureSuit) {
      mySuitChildren.add(child)
    }
    else if (child is NodeJsTestStructureSpec) {
      mySpecChildren.add(child)
    }

    myChildren.add(child)
  }

  val children: List<AbstractNodeJsTestStructureElement>
    get() = myChildren

  fun isEmpty(): Boolean = myChildren.isEmpty()

  fun findTestElement(textRange: TextRange): AbstractNodeJsTestStructureElement? {
    // Specs are checked before suites, and the first child in insertion order whose call range
    // contains the range wins.
    mySpecChildren.forEach {
      if (it.enclosingCallExpression.textRange.contains(textRange)) {
        return it
      }
    }
    mySuitChildren.forEach {
      if (it.enclosingCallExpression.textRange.contains(textRange)) {
        // The deepest nested match is preferred, falling back to the containing suite itself.
        return it.node.findTestElement(textRange) ?: it
      }
    }

    return null
  }

  fun iterateChildrenRecursively(suiteConsumer: Consumer<NodeJsTestStructureSuit>?, specConsumer: Consumer<NodeJsTestStructureSpec>?) {
    // Post-order: a suite's nested contents are visited before the suite, and at each level suites
    // come before specs.
    mySuitChildren.forEach {
      it.node.iterateChildrenRecursively(suiteConsumer, specConsumer)
      suiteConsumer?.accept(it)
    }
    specConsumer?.let {
      mySpecChildren.forEach(it)
    }
  }

  fun postProcess() {
    mySuitChildren.forEach { it.node.postProcess() }

    registerChildByName()
  }

  private fun registerChildByName() {
    myChildren.forEach { myChildByNameMap.put(it.name, it) }
  }

  fun findChildByName(name: String): AbstractNodeJsTestStructureElement? {
    // An exact name match wins; otherwise the first non-literal pattern matching the name is used.
    return myChildByNameMap.get(name) ?:
           myChildrenWithNonLiteralNamePattern.firstOrNull { it.testNamePattern.matches(name) }
  }
}
