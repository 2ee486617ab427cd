// Stand-in for the host platform: a settings page.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  JComponent createComponent();

  boolean isModified();

  void apply() throws ConfigurationException;

  default void reset() { }

  default void disposeUIResources() { }

  /** A settings page that scrolls by itself, so the settings dialog puts it in no scroll pane. */
  interface NoScroll {
  }

  /** What a settings page shows above its own, and lets that part act on the settings dialog. */
  interface TopComponentController {
    void showProject(boolean hasProject);
  }

  /** A settings page with a part of its own above it. */
  interface TopComponentProvider {
    JComponent getCenterComponent(TopComponentController controller);
  }
}
