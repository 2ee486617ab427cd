// Stand-in for the JavaScript language core: an `export {...}` or `export * from` declaration.
package com.intellij.lang.ecmascript6.psi;

public interface ES6ExportDeclaration extends ES6ImportExportDeclaration {
  boolean isExportAll();
}
