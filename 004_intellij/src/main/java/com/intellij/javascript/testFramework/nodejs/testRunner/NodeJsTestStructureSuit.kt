/*
 * A node:test suite keeps its call, reference, name expression, name and parent in the base class,
 * and its children in one NodeJsTestStructureNode.
 */
package com.intellij.javascript.testFramework.nodejs.testRunner

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression

/** A `describe`/`suite` of `node:test`, with the suites and tests declared in it. */
internal class NodeJsTestStructureSuit(callExpression: JSCallExpression,
                                       referenceExpression: JSReferenceExpression,
                                       nameExpression: JSExpression?,
                                       name: String,
                                       parent: NodeJsTestStructureSuit?)
  : AbstractNodeJsTestStructureElement(callExpression, referenceExpression, nameExpression, name, parent) {

  /**
   * Public, so code outside the class adds children to the node directly; getChildren reads its
   * list.
   */
  val node: NodeJsTestStructureNode = NodeJsTestStructureNode()

  override fun isSuite(): Boolean = true

  override fun getChildren(): List<AbstractNodeJsTestStructureElement> = node.children
}
