/*
 * Base for Playwright test-structure elements built from a call expression: every argument goes to
 * the call-based base, whose parent type is fixed to PlaywrightTestStructureSuite.
 */
package com.intellij.aqua.runners.playwright.js.tests.structure

import com.intellij.javascript.testFramework.AbstractCallBasedTestStructureElement
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression

abstract class AbstractPlaywrightTestStructureElement(
  callExpression: JSCallExpression,
  referenceExpression: JSReferenceExpression,
  nameExpression: JSExpression?,
  name: String,
  parent: PlaywrightTestStructureSuite? = null,
) : AbstractCallBasedTestStructureElement<PlaywrightTestStructureSuite>(callExpression, referenceExpression, nameExpression, name, parent)
