// Stand-in for the host platform: shows a settings page. The page is created, filled from its settings and, where a screen is there, shown in a plain OK/Cancel dialog; OK applies it. Without a screen nothing is shown and nothing applied.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import java.awt.GraphicsEnvironment;
import java.util.function.Consumer;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
    showSettingsDialog(project, configurableClass, null);
  }

  public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass, Consumer<? super T> additionalConfiguration) {
    T configurable;
    try {
      // Needs a public constructor that takes a Project; the platform finds the registered page of
      // this class instead.
      configurable = configurableClass.getConstructor(Project.class).newInstance(project);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create settings page " + configurableClass.getName(), e);
    }
    if (additionalConfiguration != null) additionalConfiguration.accept(configurable);
    editConfigurable(project, configurable);
  }

  public boolean editConfigurable(Project project, Configurable configurable) {
    JComponent component = configurable.createComponent();
    configurable.reset();
    try {
      if (GraphicsEnvironment.isHeadless()) return false;
      int answer = JOptionPane.showConfirmDialog(null, component, configurable.getDisplayName(), JOptionPane.OK_CANCEL_OPTION);
      if (answer != JOptionPane.OK_OPTION) return false;
      configurable.apply();
      return true;
    }
    catch (ConfigurationException e) {
      JOptionPane.showMessageDialog(null, e.getMessage());
      return false;
    }
    finally {
      configurable.disposeUIResources();
    }
  }
}
