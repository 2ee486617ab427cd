// Stand-in for the host platform: the settings dialog as its pages see it: its groups, and a way to show a page.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableGroup;

import java.util.List;

public abstract class Settings {
  public static final DataKey<Settings> KEY = DataKey.create("options.editor");

  private final List<ConfigurableGroup> myGroups;

  protected Settings(List<ConfigurableGroup> groups) {
    myGroups = List.copyOf(groups);
  }

  /** The page of [id] in the groups, or null. */
  public Configurable find(String id) {
    for (ConfigurableGroup group : myGroups) {
      for (Configurable configurable : group.getConfigurables()) {
        if (configurable instanceof com.intellij.openapi.options.SearchableConfigurable searchable && id.equals(searchable.getId())) {
          return configurable;
        }
      }
    }
    return null;
  }

  public void select(Configurable configurable) {
    selectImpl(configurable);
  }

  /** Shows [configurable]. */
  protected abstract void selectImpl(Configurable configurable);
}
