// Stand-in for the JavaScript language core: the braces of an import, `{a, b}`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6NamedImports extends JSElement {
}
