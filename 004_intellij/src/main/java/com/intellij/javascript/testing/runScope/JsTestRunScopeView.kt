package com.intellij.javascript.testing.runScope

import javax.swing.JComponent

/**
 * The part of a run-configuration editor that edits the fields of one scope kind.
 */
interface JsTestRunScopeView {
  val component: JComponent

  fun resetFrom(scope: JsTestRunScope)

  /**
   * Writes only this kind's fields into [builder].
   */
  fun applyTo(builder: JsTestRunScope.Builder)
}
