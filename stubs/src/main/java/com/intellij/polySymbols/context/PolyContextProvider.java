// Stand-in for the poly-symbols framework: tells whether a framework's context is on for a file.
package com.intellij.polySymbols.context;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface PolyContextProvider {
  default boolean isEnabled(VirtualFile file, Project project) {
    return false;
  }
}
