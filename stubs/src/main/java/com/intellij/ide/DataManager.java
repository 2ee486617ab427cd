// Stand-in for the host platform: the data providers that components carry, for the actions invoked in them.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataProvider;

import javax.swing.JComponent;

public final class DataManager {
  private static final String DATA_PROVIDER = "DataManager.dataProvider";

  private DataManager() {
  }

  public static void registerDataProvider(JComponent component, DataProvider provider) {
    component.putClientProperty(DATA_PROVIDER, provider);
  }

  public static void removeDataProvider(JComponent component) {
    component.putClientProperty(DATA_PROVIDER, null);
  }
}
