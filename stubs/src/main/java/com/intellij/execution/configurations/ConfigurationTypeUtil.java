// Stand-in for the host platform: finds a registered run configuration type by its class.
package com.intellij.execution.configurations;

import launcher.Host;

public final class ConfigurationTypeUtil {
  public static <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
    for (Object type : Host.INSTANCE.extensionInstances("com.intellij.configurationType")) {
      if (configurationTypeClass.isInstance(type)) return configurationTypeClass.cast(type);
    }
    throw new IllegalStateException("Configuration type " + configurationTypeClass.getName() + " is not registered");
  }
}
