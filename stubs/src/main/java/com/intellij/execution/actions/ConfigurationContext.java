// Stand-in for the host platform: where the user asks for a run configuration: the program element,
// and the configuration already chosen there, if any.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class ConfigurationContext {
  private final PsiElement myLocation;
  private final RunConfiguration myOriginalConfiguration;

  public ConfigurationContext(PsiElement location, RunConfiguration originalConfiguration) {
    myLocation = location;
    myOriginalConfiguration = originalConfiguration;
  }

  /** The context of the program element that [dataContext] holds, asked for at [place]. */
  public static ConfigurationContext getFromContext(com.intellij.openapi.actionSystem.DataContext dataContext, String place) {
    // The place is ignored and no chosen configuration is kept, unlike the platform.
    return new ConfigurationContext(dataContext.getData(com.intellij.openapi.actionSystem.LangDataKeys.PSI_ELEMENT), null);
  }

  /** The configurations that the registered producers make here, or null where there is no program element. */
  public java.util.List<ConfigurationFromContext> getConfigurationsFromContext() {
    if (myLocation == null) return null;
    java.util.List<ConfigurationFromContext> result = new java.util.ArrayList<>();
    for (RunConfigurationProducer<?> producer : RunConfigurationProducer.getProducers(getProject())) {
      ConfigurationFromContext configuration = producer.createConfigurationFromContext(this);
      if (configuration != null) result.add(configuration);
    }
    return result;
  }

  public PsiElement getPsiLocation() {
    return myLocation;
  }

  /** The place of the program element, or null where there is none. */
  public com.intellij.execution.Location<PsiElement> getLocation() {
    return myLocation == null ? null : new com.intellij.execution.PsiLocation<>(myLocation);
  }

  public Project getProject() {
    return myLocation.getProject();
  }

  /** The configuration already chosen here when it is of [type] (any type for null), else null. */
  public RunConfiguration getOriginalConfiguration(ConfigurationType type) {
    if (myOriginalConfiguration == null) return null;
    return type == null || type.equals(myOriginalConfiguration.getType()) ? myOriginalConfiguration : null;
  }
}
