// Stand-in for the host platform: the widgets of a project's status bar, each made by a registered factory.
package com.intellij.openapi.wm.impl.status.widget;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBarWidgetFactory;

import java.util.LinkedHashSet;
import java.util.Set;

@Service(Service.Level.PROJECT)
public final class StatusBarWidgetsManager {
  private final Set<Class<? extends StatusBarWidgetFactory>> updated = new LinkedHashSet<>();

  public StatusBarWidgetsManager(Project project) {
  }

  /** Asks the widget of [factoryClass] to show itself again. */
  public void updateWidget(Class<? extends StatusBarWidgetFactory> factoryClass) {
    // Only recorded here; unlike the platform, no widget is refreshed.
    updated.add(factoryClass);
  }
}
