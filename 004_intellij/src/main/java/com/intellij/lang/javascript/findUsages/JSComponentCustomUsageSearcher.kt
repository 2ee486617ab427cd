/*
 * Reports usages of a component file in Find Usages. Elements that are not files, and files
 * rejected by isAcceptableElementForSearch, are ignored. Each distinct UsageInfo built from a
 * component reference is wrapped in JSComponentUsage before it reaches the caller's processor.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.find.findUsages.CustomUsageSearcher
import com.intellij.find.findUsages.FindUsagesOptions
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import com.intellij.usageView.UsageInfo
import com.intellij.usages.Usage
import com.intellij.util.Processor

class JSComponentCustomUsageSearcher : CustomUsageSearcher() {
  override fun processElementUsages(element: PsiElement, processor: Processor<in Usage>, options: FindUsagesOptions) {
    if (element !is PsiFile) return
    if (!isAcceptableElementForSearch(element)) return

    val uniqueUsages = HashSet<UsageInfo>()
    val consumer = Processor<PsiReference> {
      val usageInfo = UsageInfo(it)
      // A repeated UsageInfo returns true, so the search goes on without reporting it twice; a
      // false from the caller's processor stops the search.
      if (uniqueUsages.add(usageInfo)) processor.process(JSComponentUsage(usageInfo)) else true
    }
    processComponentReferences(element, consumer, options)
  }
}
