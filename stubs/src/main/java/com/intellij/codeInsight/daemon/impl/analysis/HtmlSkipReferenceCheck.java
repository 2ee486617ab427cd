// Stand-in for the host platform: the HTML support's extension that turns off the unresolved-reference check for a reference.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiReference;

public interface HtmlSkipReferenceCheck {
  boolean skipCheck(PsiReference reference);
}
