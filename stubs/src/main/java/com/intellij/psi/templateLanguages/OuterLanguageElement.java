// Stand-in for the host platform: a piece of a template file's text that belongs to the template language, not to
// the language of the tree it sits in.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

public interface OuterLanguageElement extends PsiElement {
}
