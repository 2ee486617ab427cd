// Stand-in for the JavaScript language core: an object type that the TypeScript compiler service gave.
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSResolvableType;

import java.util.List;

public interface TypeScriptCompilerObjectType extends TypeScriptCompilerType, JSResolvableType {
  List<JSType> getTypeArguments();

  JSType getBaseType();
}
