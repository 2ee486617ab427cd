/*
 * Gives the all-tests scope an empty panel; resetting and applying do nothing, so the builder is
 * left unchanged.
 */
package com.intellij.javascript.testing.runScope

import javax.swing.JComponent
import javax.swing.JPanel

/**
 * All tests: nothing to edit.
 */
class JsAllTestsScopeView : JsTestRunScopeView {
  override val component: JComponent = JPanel()

  override fun resetFrom(scope: JsTestRunScope) {}

  override fun applyTo(builder: JsTestRunScope.Builder) {}
}
