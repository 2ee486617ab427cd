// Stand-in for the host platform: a row of the change-signature parameter table: the parameter and the code fragments of its type and default value.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiCodeFragment;

public abstract class ParameterTableModelItemBase<P extends ParameterInfo> {
  public final P parameter;
  public final PsiCodeFragment typeCodeFragment;
  public final PsiCodeFragment defaultValueCodeFragment;

  protected ParameterTableModelItemBase(P parameter, PsiCodeFragment typeCodeFragment, PsiCodeFragment defaultValueCodeFragment) {
    this.parameter = parameter;
    this.typeCodeFragment = typeCodeFragment;
    this.defaultValueCodeFragment = defaultValueCodeFragment;
  }

  /** Whether the parameter takes the rest of the arguments. */
  public abstract boolean isEllipsisType();
}
