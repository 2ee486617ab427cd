/*
 * A validation rule for a ping row's text box that hands each value to the tab's rule for whole
 * numbers.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult

internal class ConnectionConfigInternalWidgetTabCreatePingRowClosure4x1(
  private val tab: ConnectionConfigInternalWidgetTab,
) : (String) -> ValidationCheckResult {
  override fun invoke(value: String): ValidationCheckResult = tab.intValueTextBoxValidationRule(value)
}
