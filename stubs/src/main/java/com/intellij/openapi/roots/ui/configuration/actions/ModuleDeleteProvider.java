// Stand-in for the host platform: removes the selected modules from the project; the project's one module can't be removed.
package com.intellij.openapi.roots.ui.configuration.actions;

import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.actionSystem.DataContext;

public final class ModuleDeleteProvider implements DeleteProvider {
  private static final ModuleDeleteProvider INSTANCE = new ModuleDeleteProvider();

  public static ModuleDeleteProvider getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean canDeleteElement(DataContext dataContext) {
    return false;
  }

  @Override
  public void deleteElement(DataContext dataContext) {
    throw new UnsupportedOperationException("the project's one module can't be removed");
  }
}
