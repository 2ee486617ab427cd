// Stand-in for the host platform: the base of run configurations: a named configuration of a project,
// made by a factory, that reads and writes its settings as XML.
package com.intellij.execution.configurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import org.jdom.Element;

public abstract class RunConfigurationBase<T> implements RunConfiguration, Cloneable {
  private final Project myProject;
  private final ConfigurationFactory myFactory;
  private String myName;

  protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    myProject = project;
    myFactory = factory;
    myName = name;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  public ConfigurationType getType() {
    return myFactory == null ? null : myFactory.getType();
  }

  @Override
  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public abstract SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

  /** Throws when the settings can't run; the base has none to check. */
  public void checkConfiguration() throws RuntimeConfigurationException {
  }

  /** The run manager keeps the name, so the base reads and writes nothing of its own. */
  public void readExternal(Element element) throws InvalidDataException {
  }

  public void writeExternal(Element element) {
  }

  /** A copy with the same name and settings. */
  @Override
  @SuppressWarnings("unchecked")
  public RunConfigurationBase<T> clone() {
    try {
      return (RunConfigurationBase<T>)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
