// Stand-in for the host platform: the data providers that components carry, for the actions invoked in them.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataProvider;

import javax.swing.JComponent;

public final class DataManager {
  private static final String DATA_PROVIDER = "DataManager.dataProvider";

  private static final DataManager INSTANCE = new DataManager();

  private DataManager() {
  }

  public static DataManager getInstance() {
    return INSTANCE;
  }

  /** The data of [component]: what the providers of it and of its parents give, the nearest first. */
  public com.intellij.openapi.actionSystem.DataContext getDataContext(java.awt.Component component) {
    return dataId -> {
      for (java.awt.Component c = component; c != null; c = c.getParent()) {
        if (c instanceof JComponent jc && jc.getClientProperty(DATA_PROVIDER) instanceof DataProvider provider) {
          Object data = provider.getData(dataId);
          if (data != null) return data;
        }
      }
      return null;
    };
  }

  public static void registerDataProvider(JComponent component, DataProvider provider) {
    component.putClientProperty(DATA_PROVIDER, provider);
  }

  public static void removeDataProvider(JComponent component) {
    component.putClientProperty(DATA_PROVIDER, null);
  }

  /** The data of the focused component; no component has the focus here, so the context holds nothing. */
  public com.intellij.openapi.actionSystem.DataContext getDataContext() {
    return getDataContext(null);
  }

  /** The data of the focused component, once known; no component has the focus here, so the context holds nothing. */
  public org.jetbrains.concurrency.Promise<com.intellij.openapi.actionSystem.DataContext> getDataContextFromFocusAsync() {
    return org.jetbrains.concurrency.Promises.resolvedPromise(getDataContext());
  }
}
