/*
 * Skips unresolved-reference checks for references whose element carries SKIP_REFERENCE_CHECK_KEY
 * set to true.
 */
package com.intellij.lang.html.refs

import com.intellij.codeInsight.daemon.impl.analysis.HtmlSkipReferenceCheck
import com.intellij.psi.PsiReference

class JSHtmlSkipReferenceCheck : HtmlSkipReferenceCheck {
  override fun skipCheck(reference: PsiReference): Boolean =
    reference.element.getUserData(SKIP_REFERENCE_CHECK_KEY) == true
}
