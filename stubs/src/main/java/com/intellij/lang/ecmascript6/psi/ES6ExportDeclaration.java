// Stand-in for the JavaScript language core: an `export {...}` or `export * from` declaration.
package com.intellij.lang.ecmascript6.psi;

public interface ES6ExportDeclaration extends ES6ImportExportDeclaration {
  boolean isExportAll();

  /** The exported names: the specifier children. */
  default ES6ExportSpecifier[] getExportSpecifiers() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof ES6ExportSpecifier).toArray(ES6ExportSpecifier[]::new);
  }

  /** The default name that `export a from "m"` exports: the binding child, if there is one. */
  default ES6ExportedDefaultBinding getExportedDefaultBinding() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, ES6ExportedDefaultBinding.class);
  }

  /** Whether the names come from another module, `export {a} from "m"`: the declaration has a from clause. */
  default boolean isReExport() {
    return getFromClause() != null;
  }
}
