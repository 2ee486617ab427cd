// Stand-in for the JavaScript language core: the default or namespace name of an import, `a` in `import a from`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSNamedElement;

public interface ES6ImportedBinding extends JSNamedElement {
  boolean isNamespaceImport();

  ES6ImportDeclaration getDeclaration();
}
