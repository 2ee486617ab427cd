// Stand-in for the JavaScript language core: what a folder imported as a module stands for.
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.vfs.VirtualFile;

public interface JSDirectorySearchProcessor {
  /** The file that an import of [directory] resolves to, or null. */
  VirtualFile loadDirectory(VirtualFile directory);
}
