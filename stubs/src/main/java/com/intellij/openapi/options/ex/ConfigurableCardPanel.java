// Stand-in for the host platform: makes a settings page's component, filled with the current settings.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.options.Configurable;

import javax.swing.JComponent;

public final class ConfigurableCardPanel {
  private ConfigurableCardPanel() {
  }

  public static JComponent createConfigurableComponent(Configurable configurable) {
    JComponent component = configurable.createComponent();
    if (component != null) configurable.reset();
    return component;
  }
}
