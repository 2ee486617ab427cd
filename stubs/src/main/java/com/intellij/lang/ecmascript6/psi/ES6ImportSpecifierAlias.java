// Stand-in for the JavaScript language core: the local name of an import, `b` in `import {a as b}`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface ES6ImportSpecifierAlias extends JSPsiNamedElementBase, ES6ImportExportSpecifierAlias {
  ES6ImportSpecifier findSpecifierElement();
}
