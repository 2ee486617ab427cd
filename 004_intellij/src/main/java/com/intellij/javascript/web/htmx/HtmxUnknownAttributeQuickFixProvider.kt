/*
 * Supplies the enable-bundled-htmx fix for unknown attributes on tags, so flagged htmx attributes
 * get a one-step remedy.
 */
package com.intellij.javascript.web.htmx

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.codeInspection.htmlInspections.XmlUnknownAttributeQuickFixProvider
import com.intellij.psi.xml.XmlTag

internal class HtmxUnknownAttributeQuickFixProvider : XmlUnknownAttributeQuickFixProvider {

  override fun getOrRegisterAttributeFixes(tag: XmlTag, name: String, holder: ProblemsHolder?, isFixRequired: Boolean): Collection<LocalQuickFix> {
    // A fix is offered only when one is wanted, the name has the hx- prefix in any case, and the
    // setting is still off.
    if (isFixRequired && name.startsWith("hx-", ignoreCase = true) && !isBundledHtmxEnabled(tag.project)) {
      return listOf(EnableBundledHtmxWebTypesFix())
    }
    return emptyList()
  }
}
