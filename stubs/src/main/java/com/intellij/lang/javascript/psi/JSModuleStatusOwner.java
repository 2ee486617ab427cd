// Stand-in for the JavaScript language core: something that is or is not a module.
package com.intellij.lang.javascript.psi;

public interface JSModuleStatusOwner extends com.intellij.psi.PsiElement {
  /** ES6 when an import or export declaration, or a declaration with the export modifier, stands among the children; else none. */
  default ModuleStatus getModuleStatus() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration ||
          child instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment) return ModuleStatus.ES6;
      if (child instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner && owner.getAttributeList() != null &&
          owner.getAttributeList().hasModifier(com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.EXPORT)) return ModuleStatus.ES6;
    }
    // This default never gives COMMONJS, unlike the JavaScript core, which also detects CommonJS.
    return ModuleStatus.NONE;
  }

  enum ModuleStatus { NONE, ES6, COMMONJS, MAYBE_COMMONJS }

  default boolean isCommonJSModule() {
    return getModuleStatus() == ModuleStatus.COMMONJS;
  }
}
