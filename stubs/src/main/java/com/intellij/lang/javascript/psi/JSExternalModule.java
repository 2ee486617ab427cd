// Stand-in for the JavaScript language core: a file that is one module as a whole (such as a framework's component file), imported by default.
package com.intellij.lang.javascript.psi;

public interface JSExternalModule extends com.intellij.psi.PsiElement {
  /** The name that the module's default export is imported by. */
  String getDefaultExportedName();
}
