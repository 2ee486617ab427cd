package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A module named by a path: the file or folder that the name points at and the file it resolves to.
 */
public interface JSModuleNameInfo extends JSModuleDescriptor {
  /**
   * What the path names, which may be a folder.
   */
  @NotNull VirtualFile getModuleFileOrDirectory();

  /**
   * The file that resolving the name yields; it may differ from the file or folder that the path
   * names.
   */
  @NotNull VirtualFile getResolvedFile();

  /** How the extension of a module file is written in its import path. */
  enum ExtensionSettings {
    /** As the strategies and the code style decide. */
    DEFAULT,
    /** The extension is dropped. */
    NO_EXTENSION,
    /** The file's own extension is kept. */
    FORCE_EXTENSION,
    /** The extension of the JavaScript file that the file compiles to is written. */
    FORCE_JS_EXTENSION,
    /** The path is kept exactly as given. */
    EXACT
  }
}
