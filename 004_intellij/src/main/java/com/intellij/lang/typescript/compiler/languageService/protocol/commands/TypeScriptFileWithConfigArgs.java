/*
 * Holds a file path and the path of the config whose project the server should open it in, as
 * arguments of a server command; equality and hashing cover both parts.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * A file and the config (project) that the server opens it in; a null project lets the server choose.
 */
public class TypeScriptFileWithConfigArgs extends TypeScriptFileObject {
  public @Nullable LocalFilePath projectFileName;

  public TypeScriptFileWithConfigArgs() {}

  public TypeScriptFileWithConfigArgs(@Nullable String path) {
    super(path);
  }

  public TypeScriptFileWithConfigArgs(@Nullable String path, @Nullable String projectFileName) {
    super(path);
    this.projectFileName = LocalFilePath.create(projectFileName);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TypeScriptFileWithConfigArgs args)) return false;
    // Equal only when the superclass's equality holds and the config paths match, so one file
    // paired with two different configs gives two distinct arguments; hashCode mixes the same two
    // parts.
    return super.equals(o) && Objects.equals(projectFileName, args.projectFileName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), projectFileName);
  }
}
