// Stand-in for the host platform: a run configuration that a producer made for a context, with the
// element it was made from.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.psi.PsiElement;

public abstract class ConfigurationFromContext {
  public abstract RunConfiguration getConfiguration();

  public abstract PsiElement getSourceElement();
}
