// Stand-in for the JavaScript language core: the reference of a dotted JSX tag name's qualifier (`Foo` in `Foo.Bar`),
// the declaration of that name in the scopes around the tag.
package com.intellij.lang.javascript.frameworks.jsx.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class JSXNamespaceReference extends JSXTagOrComponentReference {
  public JSXNamespaceReference(PsiElement element, TextRange range) {
    super(element, range);
  }

  /** Whether the qualifier is `this`. */
  public boolean isThisQualifier() {
    return "this".equals(getCanonicalText());
  }
}
