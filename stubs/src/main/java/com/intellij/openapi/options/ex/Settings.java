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

  /** Shows [configurable]. */
  protected abstract void selectImpl(Configurable configurable);
}
