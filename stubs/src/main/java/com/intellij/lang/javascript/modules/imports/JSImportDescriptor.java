// Stand-in for the JavaScript language core: what one import to add is (its module and what it
// imports).
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind;

public interface JSImportDescriptor extends JSImportedElementDescriptor {
  ImportExportPrefixKind getImportExportPrefixKind();

  JSModuleDescriptor getModuleDescriptor();

  default String getModuleName() {
    return getModuleDescriptor().getModuleName();
  }
}
