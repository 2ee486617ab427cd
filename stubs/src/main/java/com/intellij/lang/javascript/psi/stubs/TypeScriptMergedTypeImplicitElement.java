// Stand-in for the JavaScript language core: an implied element that stands for a TypeScript name whose declarations merge
// (an interface, a namespace, a class or an enum of one name), each of its parts one of these.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

public interface TypeScriptMergedTypeImplicitElement extends JSImplicitElement {
  /** What kind of declaration this part comes from. */
  SourceKind getSourceKind();

  /** The declaration in the code that this part stands for. */
  PsiElement getExplicitElement();

  /** Whether one declaration alone documents the merged name. */
  boolean hasSingleDocumentation();

  /** A kind of declaration that a merged name's part comes from. */
  interface SourceKind {
    /** The kind as the user reads it. */
    String getDescription();
  }
}
