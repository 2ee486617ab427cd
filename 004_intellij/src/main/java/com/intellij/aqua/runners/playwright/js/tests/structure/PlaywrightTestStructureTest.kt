package com.intellij.aqua.runners.playwright.js.tests.structure

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression

/**
 * A single `test(...)` call and its variants such as `test.only` or `test.skip`.
 */
class PlaywrightTestStructureTest(
  callExpression: JSCallExpression,
  referenceExpression: JSReferenceExpression,
  nameExpression: JSExpression?,
  name: String,
  parent: PlaywrightTestStructureSuite?,
) : AbstractPlaywrightTestStructureElement(callExpression, referenceExpression, nameExpression, name, parent)
