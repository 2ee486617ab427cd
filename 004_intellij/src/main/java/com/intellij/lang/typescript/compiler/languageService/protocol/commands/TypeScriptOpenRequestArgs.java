package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Arguments of "open": the file, the text it is opened with (null: the server reads the file) and its config.
 */
public class TypeScriptOpenRequestArgs extends TypeScriptFileWithConfigArgs {
  public @Nullable String fileContent;

  public TypeScriptOpenRequestArgs(@Nullable String path, @Nullable String fileContent, @Nullable String projectFileName) {
    super(path, projectFileName);
    this.fileContent = fileContent;
  }

  @Override
  public boolean equals(Object o) {
    // Super's check runs first; the pattern then guards the cast. Two null contents are equal.
    return super.equals(o) && o instanceof TypeScriptOpenRequestArgs args && Objects.equals(fileContent, args.fileContent);
  }

  @Override
  public int hashCode() {
    // Adds the content to the file and config hash, matching equals.
    return 31 * super.hashCode() + Objects.hashCode(fileContent);
  }
}
