// Stand-in for the TypeScript language core: the folder that downloaded type definitions go to,
// under the host's system folder.
package com.intellij.lang.typescript.library.download;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Path;

public final class TypeScriptDefinitionFilesDirectory {
  private TypeScriptDefinitionFilesDirectory() {
  }

  /** The folder that npm installs @types packages into. */
  public static String getGlobalTypesTopDirectory() {
    return Path.of(PathManager.getSystemPath(), "javascript", "typings").toString();
  }

  /** The folder of the @types packages that npm installed: node_modules/@types of the top folder. */
  public static String getGlobalTypesDirectoryPath() {
    return Path.of(getGlobalTypesTopDirectory(), "node_modules", "@types").toString();
  }

  /** The folder of the installed @types package of [name]. */
  public static String getGlobalTypesTargetPath(String name) {
    return Path.of(getGlobalTypesDirectoryPath(), name).toString();
  }

  /** The folder, if anything was downloaded into it yet. */
  public static VirtualFile getGlobalTypesDirectory() {
    return LocalFileSystem.getInstance().findFileByPath(getGlobalTypesDirectoryPath());
  }

  /** The folder that type definitions downloaded on their own (not asked for by a user) go to. */
  public static String getGlobalAutoDownloadTypesDirectoryPath() {
    return Path.of(getGlobalTypesTopDirectory(), "auto").toString();
  }
}
