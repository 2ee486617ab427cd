// Stand-in for the JavaScript language core: the other name that an import or export specifier gives, `b` of `a as b`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface ES6ImportExportSpecifierAlias extends JSPsiNamedElementBase {

  /** The specifier that gives this alias: its parent, or null. */
  default ES6ImportExportSpecifier findSpecifierElement() {
    return getParent() instanceof ES6ImportExportSpecifier specifier ? specifier : null;
  }
}
