package com.intellij.javascript.nodejs;

/**
 * How a module was found: a Node.js core module, a package folder in node_modules, or a path as
 * written.
 */
public enum ModuleType {
  CORE_MODULE,
  NODE_MODULES_DIR,
  EXACT_PATH
}
