// Stand-in for the JavaScript language core: an `import ... from` declaration.
package com.intellij.lang.ecmascript6.psi;

public interface ES6ImportDeclaration extends ES6ImportExportDeclaration {
  String getImportModuleText();
}
