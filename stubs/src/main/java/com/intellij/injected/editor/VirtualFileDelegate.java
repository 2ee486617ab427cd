// Stand-in for the host platform: the file of an injected fragment, which stands for a part of its host file.
package com.intellij.injected.editor;

import com.intellij.openapi.vfs.VirtualFile;

public interface VirtualFileDelegate {
  /** The host file. */
  VirtualFile getDelegate();
}
