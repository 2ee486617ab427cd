package com.intellij.lang.javascript.library.download;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.platform.templates.github.DownloadUtil;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Downloads files into one folder, each under the name that getResultFileName gives its location.
 */
public class JSDownloadManager {
  private final @NotNull String myTargetDirectoryPath;
  private final @Nullable String myExtension;

  /**
   * @param extension the extension of the files, or null to take it from each location
   */
  public JSDownloadManager(@NotNull String targetDirectoryPath, @Nullable String extension) {
    myTargetDirectoryPath = targetDirectoryPath;
    myExtension = extension;
  }

  public @NotNull File download(@NotNull String location) throws IOException {
    // With no fixed extension, it is taken from the location's file name: ".../lib.js" gives "js".
    String extension = myExtension != null ? myExtension : FileUtilRt.getExtension(PathUtil.getFileName(location));
    // The extension is appended only when it was fixed at construction. A derived one already ends
    // the name.
    File file = new File(myTargetDirectoryPath, getResultFileName(location, extension, myExtension != null));
    // Failures surface as IOException from here.
    DownloadUtil.downloadContentToFile(null, location, file);
    return file;
  }

  /**
   * The name of the file downloaded from the location: the last part of its path, with the extension added when
   * adjustLocation is set and the name lacks it.
   */
  protected @NotNull String getResultFileName(@NotNull String location, @NotNull String extension, boolean adjustLocation) {
    String name = PathUtil.getFileName(location);
    // With extension "js", "lib" becomes "lib.js" and "lib.js" stays as it is.
    return adjustLocation && !name.endsWith("." + extension) ? name + "." + extension : name;
  }
}
