// Stand-in for the JavaScript language core: a dynamic `import("module")`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportCall extends JSElement {
  String getReferenceText();
}
