/*
 * Serializable argument that holds one local file path and compares by that path.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class TypeScriptFileObject implements JSLanguageServiceObject {
  public LocalFilePath file;

  /**
   * Leaves file null. equals and hashCode handle that through Objects, so two empty objects
   * compare equal.
   */
  public TypeScriptFileObject() {}
  public TypeScriptFileObject(@Nullable String path) {
    file = LocalFilePath.create(path);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // This uses instanceof, unlike the getClass checks in the command classes, so here a subclass
    // instance can compare equal to a plain one with the same path.
    if (!(o instanceof TypeScriptFileObject)) return false;
    TypeScriptFileObject object = (TypeScriptFileObject)o;
    return Objects.equals(file, object.file);
  }

  @Override
  public int hashCode() {
    return Objects.hash(file);
  }
}
