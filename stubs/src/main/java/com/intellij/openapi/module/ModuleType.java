// Stand-in for the host platform: the type of a module; every module of the host here is a web module.
package com.intellij.openapi.module;

public abstract class ModuleType {
  private static final ModuleType WEB_MODULE = new ModuleTypeWithWebFeatures() {
  };

  public static ModuleType get(Module module) {
    return WEB_MODULE;
  }
}
