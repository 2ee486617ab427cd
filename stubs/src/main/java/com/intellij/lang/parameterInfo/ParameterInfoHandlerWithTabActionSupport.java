// Stand-in for the host platform: a parameter-info handler whose arguments Tab moves between.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.Set;

public interface ParameterInfoHandlerWithTabActionSupport<ParameterOwner extends PsiElement, ParameterType, ActualParameterType extends PsiElement> {
  ActualParameterType[] getActualParameters(ParameterOwner o);

  IElementType getActualParameterDelimiterType();

  IElementType getActualParametersRBraceType();

  Set<Class<?>> getArgumentListAllowedParentClasses();

  Set<Class<?>> getArgListStopSearchClasses();

  Class<ParameterOwner> getArgumentListClass();
}
