// Stand-in for the JavaScript language core: tells whether a file belongs to a library that comes with the host.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.vfs.VirtualFile;

public interface JSPredefinedLibraryManagerSupport {
  boolean isPredefinedFile(VirtualFile file);
}
