// Stand-in for the JavaScript language core: the type helpers of TypeScript.
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.resolve.JSTypeHelper;

public class TypeScriptTypeHelper extends JSTypeHelper {
  private static final TypeScriptTypeHelper INSTANCE = new TypeScriptTypeHelper();

  public static TypeScriptTypeHelper getInstance() {
    return INSTANCE;
  }
}
