/*
 * Marks a describe group as a suite and exposes the suites and tests filled into its nodes;
 * getChildren returns that live list, so elements added after the call still appear in it.
 */
package com.intellij.aqua.runners.playwright.js.tests.structure

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression

/**
 * A `test.describe` group, with the suites and tests declared in its body.
 */
class PlaywrightTestStructureSuite(
  callExpression: JSCallExpression,
  referenceExpression: JSReferenceExpression,
  nameExpression: JSExpression?,
  name: String,
  parent: PlaywrightTestStructureSuite?,
) : AbstractPlaywrightTestStructureElement(callExpression, referenceExpression, nameExpression, name, parent) {
  /**
   * Starts empty; only code in the same module can add children.
   */
  internal val nodes: PlaywrightTestStructureNodes = PlaywrightTestStructureNodes()

  override fun isSuite(): Boolean = true

  override fun getChildren(): List<AbstractPlaywrightTestStructureElement> = nodes.children
}
