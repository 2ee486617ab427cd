// Stand-in for the JavaScript language core: something that is or is not a module.
package com.intellij.lang.javascript.psi;

public interface JSModuleStatusOwner {
  enum ModuleStatus { NONE, ES6, COMMONJS }
}
