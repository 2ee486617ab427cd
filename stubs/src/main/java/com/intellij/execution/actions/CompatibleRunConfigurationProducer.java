// Stand-in for the host platform: a producer whose setup and check are written for its own
// configuration class.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

public abstract class CompatibleRunConfigurationProducer<T extends RunConfiguration> extends RunConfigurationProducer<T> {
  protected abstract boolean setupConfigurationFromCompatibleContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement);

  protected abstract boolean isConfigurationFromCompatibleContext(T configuration, ConfigurationContext context);

  @Override
  protected final boolean setupConfigurationFromContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement) {
    return setupConfigurationFromCompatibleContext(configuration, context, sourceElement);
  }

  @Override
  public final boolean isConfigurationFromContext(T configuration, ConfigurationContext context) {
    return isConfigurationFromCompatibleContext(configuration, context);
  }
}
