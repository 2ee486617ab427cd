package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.fileTypes.FileType;

/**
 * The type of the TypeScript and JavaScript config files: tsconfig.json, jsconfig.json and the file names
 * associated with it.
 */
public final class TypeScriptConfigFileType implements FileType {
  /**
   * The only instance; the constructor is private.
   */
  public static final TypeScriptConfigFileType INSTANCE = new TypeScriptConfigFileType();

  private TypeScriptConfigFileType() {
  }

  @Override
  public String getName() {
    // The platform identifies the file type by this name, so it must stay stable.
    return "TypeScript Config";
  }

  @Override
  public String getDefaultExtension() {
    return "json";
  }
}
