// Stand-in for the JavaScript language core: the name of `export x from`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSNamedElement;

public interface ES6ExportedDefaultBinding extends JSNamedElement {
}
