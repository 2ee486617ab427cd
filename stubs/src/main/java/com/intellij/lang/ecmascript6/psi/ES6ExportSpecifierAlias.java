// Stand-in for the JavaScript language core: the exported name of an export, `b` in `export {a as b}`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface ES6ExportSpecifierAlias extends JSPsiNamedElementBase, ES6ImportExportSpecifierAlias {
  ES6ExportSpecifier findSpecifierElement();
}
