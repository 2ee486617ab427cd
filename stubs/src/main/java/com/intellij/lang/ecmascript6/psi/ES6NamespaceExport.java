// Stand-in for the JavaScript language core: `export * as ns from`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface ES6NamespaceExport extends JSPsiNamedElementBase {
}
