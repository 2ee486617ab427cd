// Stand-in for the host platform: scratch files, kept in the "scratches" folder of the configuration folder.
package com.intellij.ide.scratch;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.vfs.VirtualFile;

public final class ScratchUtil {
  private ScratchUtil() {
  }

  public static boolean isScratch(VirtualFile file) {
    String root = PathManager.getConfigPath().replace('\\', '/') + "/scratches/";
    return file != null && file.getPath().startsWith(root);
  }
}
