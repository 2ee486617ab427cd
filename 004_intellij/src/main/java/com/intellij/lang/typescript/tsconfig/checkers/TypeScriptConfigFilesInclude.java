/*
 * Accepts only files listed in the config's explicit file list, read once in the constructor.
 * Equality and hashing add that list to the base class's comparison, so two instances are equal
 * only when their lists are equal.
 */
package com.intellij.lang.typescript.tsconfig.checkers;

import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptConfigFilesInclude extends TypeScriptConfigIncludeBase {

  @NotNull
  private final Collection<VirtualFile> myFiles;

  public TypeScriptConfigFilesInclude(@NotNull TypeScriptConfig config) {
    super(config);
    // The config's collection is held as returned, and accept, equals and hashCode all read this
    // one field.
    myFiles = config.getFileList();
  }

  @Override
  public boolean accept(@NotNull VirtualFile file) {
    return isFromFilesList(file);
  }

  @Override
  public boolean isFromFilesList(@NotNull VirtualFile file) {
    return myFiles.contains(file);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TypeScriptConfigFilesInclude checker = (TypeScriptConfigFilesInclude)o;

    if (!myFiles.equals(checker.myFiles)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + myFiles.hashCode();
    return result;
  }
}
