// Stand-in for the host platform: the file types registered as `fileType` extensions, found by the
// extensions (`extensions="js;mjs"`) or whole names (`fileNames`) they list.
package com.intellij.openapi.fileTypes;

import launcher.Extension;
import launcher.Host;

import java.util.Arrays;
import java.util.List;

public class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();

  public static FileTypeManager getInstance() {
    return INSTANCE;
  }

  /** The registered type of [fileName], or null when none claims it. */
  public FileType getFileTypeByFileName(String fileName) {
    String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
    for (Extension e : Host.INSTANCE.getExtensions().getOrDefault("com.intellij.fileType", List.of())) {
      if (!(e.getInstance() instanceof FileType type)) continue;
      if (lists(e, "extensions", extension) || lists(e, "fileNames", fileName)) return type;
    }
    // A name no registered type claims gives null in this stub, unlike the platform, which gives
    // the unknown file type.
    return null;
  }

  /** The registered type whose extensions list [extension], or null when none claims it. */
  public FileType getFileTypeByExtension(String extension) {
    for (Extension e : Host.INSTANCE.getExtensions().getOrDefault("com.intellij.fileType", List.of())) {
      if (e.getInstance() instanceof FileType type && lists(e, "extensions", extension)) return type;
    }
    return null;
  }

  /** The registered file types. */
  public FileType[] getRegisteredFileTypes() {
    return Host.INSTANCE.getExtensions().getOrDefault("com.intellij.fileType", List.of()).stream()
      .map(Extension::getInstance).filter(FileType.class::isInstance).toArray(FileType[]::new);
  }

  /** Whether [file]'s name gives the registered type [type]. */
  public boolean isFileOfType(com.intellij.openapi.vfs.VirtualFile file, FileType type) {
    return getFileTypeByFileName(file.getName()) == type;
  }

  private static boolean lists(Extension e, String attribute, String name) {
    String names = e.getAttributes().get(attribute);
    return names != null && Arrays.asList(names.split(";")).contains(name);
  }
}
