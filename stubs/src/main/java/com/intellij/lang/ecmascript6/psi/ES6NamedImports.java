// Stand-in for the JavaScript language core: the braces of an import, `{a, b}`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6NamedImports extends JSElement {
  /** The imported names: the specifier children. */
  default ES6ImportSpecifier[] getSpecifiers() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof ES6ImportSpecifier).toArray(ES6ImportSpecifier[]::new);
  }
}
