/*
 * Hides component usages in usage views unless the project's find-usages options say to show them.
 * When the file in the current data context is a component, it also adds an action that toggles
 * that option.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.ide.DataManager
import com.intellij.lang.javascript.hints.JSComponentUsageProvider
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.usages.Usage
import com.intellij.usages.UsageTarget
import com.intellij.usages.UsageView
import com.intellij.usages.rules.UsageFilteringRule
import com.intellij.usages.rules.UsageFilteringRuleProvider

internal class JSComponentUsageFilteringRuleProvider : UsageFilteringRuleProvider {

  override fun getActiveRules(project: Project): Array<out UsageFilteringRule> = arrayOf(
    object : UsageFilteringRule {
      // A usage that is not a JSComponentUsage always stays visible. A component usage is visible
      // only while isShowComponentUsages is on, and the option is read again on every call.
      override fun isVisible(usage: Usage, targets: Array<out UsageTarget>): Boolean =
        JavaScriptFindUsagesConfiguration.getFindUsagesOptions(project, null).isShowComponentUsages || usage !is JSComponentUsage
    }
  )

  override fun createFilteringActions(view: UsageView): Array<out AnAction> {
    // With no PSI file in the data context, no filtering actions are added.
    val file: PsiFile = DataManager.getInstance().dataContext.getData(CommonDataKeys.PSI_FILE) ?: return arrayOf()
    if (!JSComponentUsageProvider.isComponent(file)) return arrayOf()
    return arrayOf(JSSearchForComponentUsageAction())
  }
}
