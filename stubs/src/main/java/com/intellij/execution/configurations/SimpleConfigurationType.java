// Stand-in for the host platform: a run configuration type that is its own only factory.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.NotNullLazyValue;

import javax.swing.Icon;

public abstract class SimpleConfigurationType extends ConfigurationFactory implements ConfigurationType {
  private final String myId;
  private final String myName;
  /**
   * Stored but never given out, unlike the platform, where the type returns it as its description;
   * this stub has no getter for it.
   */
  private final String myDescription;
  private final NotNullLazyValue<Icon> myIcon;

  protected SimpleConfigurationType(String id, String name, String description, NotNullLazyValue<Icon> icon) {
    super(null);
    myId = id;
    myName = name;
    myDescription = description;
    myIcon = icon;
  }

  @Override
  public String getId() {
    return myId;
  }

  @Override
  public String getDisplayName() {
    return myName;
  }

  @Override
  public Icon getIcon() {
    return myIcon.getValue();
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{this};
  }

  public String getTag() {
    return myId;
  }

  public boolean isEditableInDumbMode() {
    return false;
  }

  public String getHelpTopic() {
    return null;
  }

  public RunConfigurationSingletonPolicy getSingletonPolicy() {
    return RunConfigurationSingletonPolicy.SINGLE_INSTANCE;
  }
}
