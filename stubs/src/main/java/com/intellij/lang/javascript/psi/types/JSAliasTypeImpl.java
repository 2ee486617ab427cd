// Stand-in for the JavaScript language core: a type written under an alias's name that stands for another type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

public class JSAliasTypeImpl extends JSTypeBaseImpl {
  private final JSType myAlias;
  private final JSType myOriginal;

  public JSAliasTypeImpl(JSType alias, JSType original, JSTypeSource source) {
    super(source);
    myAlias = alias;
    myOriginal = original;
  }

  /** Whether [substituted] should keep the alias's name of [type]: when it is another type than [type] itself. */
  public static boolean shouldPreserveAlias(JSType type, JSType substituted) {
    return substituted != type;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    myAlias.buildTypeText(format, builder);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSAliasTypeImpl(myAlias, myOriginal, source);
  }

  public JSType getAlias() {
    return myAlias;
  }

  public JSType getOriginalType() {
    return myOriginal;
  }
}
