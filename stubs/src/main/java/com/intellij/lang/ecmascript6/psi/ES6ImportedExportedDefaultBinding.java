// Stand-in for the JavaScript language core: a default binding of an import or an export, `a` of `import a from` or `export a from`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportedExportedDefaultBinding extends JSElement {
}
