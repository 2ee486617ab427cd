/*
 * Gives component files a dedicated type name from the message bundle for the usage view. Any
 * other element, any non-component file and any other description location get null.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.hints.JSComponentUsageProvider
import com.intellij.psi.ElementDescriptionLocation
import com.intellij.psi.ElementDescriptionProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.usageView.UsageViewTypeLocation

class JSComponentElementDescriptionProvider : ElementDescriptionProvider {
  override fun getElementDescription(element: PsiElement, location: ElementDescriptionLocation): String? =
    when {
      element is PsiFile && JSComponentUsageProvider.isComponent(element) && location is UsageViewTypeLocation ->
        JavaScriptBundle.message("js.component.usage.type.display.name")
      else -> null
    }
}
