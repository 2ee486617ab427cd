/*
 * Holds one row of the parameter table. The base item keeps the parameter info with its type and
 * default-value fragments, and this class adds the initializer fragment that the initializer
 * column displays and edits. A row counts as the ellipsis type exactly when its parameter is a
 * rest parameter, which locks its optional flag.
 */
package com.intellij.lang.javascript.refactoring.changeSignature;

import com.intellij.lang.javascript.psi.JSExpressionCodeFragment;
import com.intellij.refactoring.changeSignature.ParameterTableModelItemBase;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class JSParameterTableModelItem extends ParameterTableModelItemBase<JSParameterInfo> {
  public final JSExpressionCodeFragment initializerCodeFragment;

  JSParameterTableModelItem(JSParameterInfo parameter, JSExpressionCodeFragment typeCodeFragment,
                                   JSExpressionCodeFragment defaultValueCodeFragment,
                                   JSExpressionCodeFragment initializerCodeFragment) {
    super(parameter, typeCodeFragment, defaultValueCodeFragment);
    this.initializerCodeFragment = initializerCodeFragment;
  }

  @Override
  public boolean isEllipsisType() {
    return parameter.isRest();
  }
}
