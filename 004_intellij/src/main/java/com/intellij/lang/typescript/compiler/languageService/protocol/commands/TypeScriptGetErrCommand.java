/*
 * Command requesting diagnostics for a single file path. It stores only the path and builds its
 * argument object on every serialization call, placing the path in a one-element files array.
 * Equality and hashing use the path and the exact class, so a subclass instance never equals an
 * instance of this class.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptGetErrCommand implements JSLanguageServiceSimpleCommand {
  public static final String COMMAND = "ideGetErr";

  /**
   * Protected so that subclasses can send the same path in a different argument shape.
   */
  protected final String myPath;

  /**
   * The path is not annotated and may be null. Objects.equals and Objects.hash accept a null path.
   */
  public TypeScriptGetErrCommand(String path) {
    myPath = path;
  }

  @Override
  public @NotNull String getCommand() {
    return COMMAND;
  }

  @Override
  public @Nullable String getPresentableText(@NotNull Project project) {
    return JavaScriptBundle.message("typescript.language.service.compile.file.errors", myPath);
  }

  @Override
  public @NotNull JSLanguageServiceObject toSerializableObject() {
    // A fresh object is built on each call, so repeated calls return distinct but equivalent
    // instances.
    TypeScriptFilesObject commandArguments = new TypeScriptFilesObject();
    commandArguments.files = new String[]{myPath};
    return commandArguments;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!o.getClass().equals(getClass())) return false;
    TypeScriptGetErrCommand that = (TypeScriptGetErrCommand)o;
    return Objects.equals(myPath, that.myPath);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myPath);
  }
}
