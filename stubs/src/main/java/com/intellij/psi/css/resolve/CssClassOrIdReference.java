// Stand-in for the CSS plug-in: a reference to a CSS class or id by its name.
package com.intellij.psi.css.resolve;

import com.intellij.psi.PsiReference;

public interface CssClassOrIdReference extends PsiReference {
}
