// Stand-in for the JavaScript language core: a reference from a module path, such as `./a` in an import.
package com.intellij.javascript;

import com.intellij.psi.PsiReference;

public interface JSModuleBaseReference extends PsiReference {
  /** The kinds of module references, ranked by the order they are declared in. */
  enum ModuleTypes {
    DEFAULT, PATH_MAPPING, TS_MODULE, JSDOC_MODULE;

    public int weight() {
      return ordinal();
    }
  }
}
