// Stand-in for the host platform: makes file pointers; a pointer looks its URL up in the file system on each call.
package com.intellij.openapi.vfs.pointers;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

public class VirtualFilePointerManager {
  private static final VirtualFilePointerManager INSTANCE = new VirtualFilePointerManager();

  public static VirtualFilePointerManager getInstance() {
    return INSTANCE;
  }

  /**
   * parent and listener are ignored here, unlike the platform.
   */
  public VirtualFilePointer create(VirtualFile file, Disposable parent, Object listener) {
    String url = file.getUrl();
    return new VirtualFilePointer() {
      @Override
      public String getUrl() {
        return url;
      }

      @Override
      public VirtualFile getFile() {
        VirtualFile found = VirtualFileManager.getInstance().findFileByUrl(url);
        return found != null && found.isValid() ? found : null;
      }
    };
  }
}
