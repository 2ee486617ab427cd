// Stand-in for the host platform: makes a run configuration of its type for a place in the code, and
// tells whether a configuration was made for a place.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

public abstract class RunConfigurationProducer<T extends RunConfiguration> {
  public abstract ConfigurationFactory getConfigurationFactory();

  /** The producers that the descriptors register as runConfigurationProducer extensions. */
  public static java.util.List<RunConfigurationProducer<?>> getProducers(com.intellij.openapi.project.Project project) {
    // The project is ignored; every registered producer is returned.
    com.intellij.openapi.extensions.ExtensionPointName<RunConfigurationProducer<?>> ep =
      com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.runConfigurationProducer");
    return ep.getExtensionList();
  }

  /** The registered producer of [producerClass]. */
  public static <T extends RunConfigurationProducer<?>> T getInstance(Class<? extends T> producerClass) {
    return getProducers(null).stream().filter(producerClass::isInstance).map(producerClass::cast).findFirst()
      .orElseThrow(() -> new IllegalStateException("no producer " + producerClass.getName()));
  }

  public ConfigurationType getConfigurationType() {
    return getConfigurationFactory().getType();
  }

  /** A new configuration made from this producer's template, kept as the run manager would keep it. */
  protected com.intellij.execution.RunnerAndConfigurationSettings cloneTemplateConfiguration(ConfigurationContext context) {
    // Not made or kept through the run manager as the platform does; the settings only hand back
    // this configuration.
    RunConfiguration configuration = getConfigurationFactory().createTemplateConfiguration(context.getProject());
    return () -> configuration;
  }

  /** A configuration of this producer's type set up for [context], with the element it was made from, or null if none fits. */
  @SuppressWarnings("unchecked")
  public ConfigurationFromContext createConfigurationFromContext(ConfigurationContext context) {
    RunConfiguration configuration = cloneTemplateConfiguration(context).getConfiguration();
    Ref<PsiElement> sourceElement = new Ref<>(context.getPsiLocation());
    if (!setupConfigurationFromContext((T)configuration, context, sourceElement)) return null;
    return new ConfigurationFromContext() {
      @Override
      public RunConfiguration getConfiguration() {
        return configuration;
      }

      @Override
      public PsiElement getSourceElement() {
        return sourceElement.get();
      }
    };
  }

  protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement);

  public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);

  /** Whether [self] may be offered next to [other]; by default both are. */
  public boolean isPreferredConfiguration(ConfigurationFromContext self, ConfigurationFromContext other) {
    return true;
  }

  /** Whether [self] takes the place of [other]; by default it doesn't. */
  public boolean shouldReplace(ConfigurationFromContext self, ConfigurationFromContext other) {
    return false;
  }
}
