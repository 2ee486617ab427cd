// Stand-in for the JavaScript language core: how JSX tells a component tag from an intrinsic
// (HTML) tag. A tag is a component when its name starts with an upper-case letter or is a
// qualified name such as `Foo.Bar`; a missing or empty name is none.
package com.intellij.lang.javascript.frameworks.jsx.references;

public final class JSXResolveUtil {
  private JSXResolveUtil() {
  }

  public static boolean isComponentName(String name) {
    if (name == null || name.isEmpty()) return false;
    return Character.isUpperCase(name.charAt(0)) || name.indexOf('.') > 0;
  }

  /** What [reference] of [tag] resolves to, expanded to the declarations it stands for; empty when it resolves to nothing. */
  public static java.util.Collection<com.intellij.psi.PsiElement> expandReferenceElements(com.intellij.psi.xml.XmlTag tag,
                                                                                          com.intellij.psi.PsiReference reference) {
    com.intellij.psi.PsiElement resolved = reference.resolve();
    return resolved == null ? java.util.List.of() : com.intellij.lang.javascript.frameworks.jsx.JSXXmlExtension.expandElements(resolved);
  }
}
