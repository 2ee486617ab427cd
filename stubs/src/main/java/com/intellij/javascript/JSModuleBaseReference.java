// Stand-in for the JavaScript language core: a reference from a module path, such as `./a` in an import.
package com.intellij.javascript;

import com.intellij.psi.PsiReference;

public interface JSModuleBaseReference extends PsiReference {
}
