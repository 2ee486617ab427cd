// Stand-in for the host platform: whether a module has web features; every module of the host here has them.
package com.intellij.openapi.module;

public abstract class ModuleTypeWithWebFeatures extends ModuleType {
  public boolean hasWebFeatures(Module module) {
    return true;
  }

  public static boolean isAvailable(Module module) {
    return true;
  }
}
