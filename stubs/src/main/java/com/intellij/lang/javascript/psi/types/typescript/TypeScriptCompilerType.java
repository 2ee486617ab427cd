// Stand-in for the JavaScript language core: a type that the TypeScript compiler service gave.
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;

public interface TypeScriptCompilerType extends JSType {
  /** The IDE type this one stands for; [keepAlias] keeps an alias's name: here, the type with its parts resolved. */
  default JSType asJSType(boolean keepAlias) {
    return substitute();
  }

  /** The type that this one stands for, such as the target of an alias: the type itself here. */
  default JSType getTargetOrSelf() {
    return this;
  }

  /** As the types of the service compare themselves (JSType's plain comparison by text does not hold for them). */
  @Override
  boolean isEquivalentTo(com.intellij.lang.javascript.psi.JSType type, com.intellij.util.ProcessingContext context);

  @Override
  boolean isEquivalentTo(com.intellij.lang.javascript.psi.JSType type, com.intellij.util.ProcessingContext context, boolean allowResolve);
}
