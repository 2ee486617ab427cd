/*
 * Usage-view toggle that reads and writes the isShowComponentUsages option. The filtering rule
 * checks this option to decide whether component usages are hidden.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.icons.AllIcons
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.usages.impl.actions.RuleAction

class JSSearchForComponentUsageAction : RuleAction(JavaScriptBundle.message("action.JavaScript.SearchForComponentUsageAction.text"),
                                                   AllIcons.Nodes.Tag) {
  /**
   * Reports off when the event has no project.
   */
  override fun getOptionValue(e: AnActionEvent): Boolean =
    e.project?.let { JavaScriptFindUsagesConfiguration.getFindUsagesOptions(it, e.dataContext).isShowComponentUsages } == true

  /**
   * With no project, the new value is dropped.
   */
  override fun setOptionValue(e: AnActionEvent, value: Boolean) {
    e.project?.let { JavaScriptFindUsagesConfiguration.getFindUsagesOptions(it, e.dataContext).isShowComponentUsages = value }
  }

  /**
   * Identifier under which this action is referenced elsewhere.
   */
  companion object { const val ACTION_ID : String = "JavaScript.SearchForComponentUsageAction" }
}
