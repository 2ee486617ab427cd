/*
 * Picks the JSComponentUsageFilteringRuleProvider out of the registered usage filtering rule
 * providers by class name, takes its single active rule, and checks it against a JSComponentUsage
 * and a plain usage adapter. At first both are visible; once the project's find usages option for
 * component usages is turned off, only the component usage is hidden.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.psi.PsiElement
import com.intellij.usageView.UsageInfo
import com.intellij.usages.UsageInfo2UsageAdapter
import com.intellij.usages.UsageTarget
import com.intellij.usages.rules.UsageFilteringRuleProvider
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSComponentUsageFilteringRuleProviderTest {
  @Test
  fun `component usages are shown while the project's option says so, other usages always`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val provider = Host.extensionInstances("com.intellij.usageFilteringRuleProvider").single { it.javaClass.simpleName == "JSComponentUsageFilteringRuleProvider" } as UsageFilteringRuleProvider
    val rule = provider.getActiveRules(project).single()
    // Both wrap a UsageInfo with no element, so the two usages differ only in their class.
    val usages = listOf(JSComponentUsage(UsageInfo(null as PsiElement?)), UsageInfo2UsageAdapter(UsageInfo(null as PsiElement?)))

    assertEquals(listOf(true, true), usages.map { rule.isVisible(it, UsageTarget.EMPTY_ARRAY) })
    JavaScriptFindUsagesConfiguration.getFindUsagesOptions(project, null).isShowComponentUsages = false
    assertEquals(listOf(false, true), usages.map { rule.isVisible(it, UsageTarget.EMPTY_ARRAY) })
  }
}
