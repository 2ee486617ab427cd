/*
 * Builds the "close" command from a file argument object. It also keeps the editor's VirtualFile,
 * which is not part of the serialized arguments, and expects no response.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class TypeScriptCloseEditorCommand extends TypeScriptCommandWithArguments<TypeScriptFileObject> {

  public static final String COMMAND = "close";
  /**
   * Read only through getFile. The base-class equals ignores this field, so two commands that
   * differ only here compare equal.
   */
  @NotNull private final VirtualFile myFile;

  public TypeScriptCloseEditorCommand(@NotNull TypeScriptFileObject args, @NotNull VirtualFile file) {
    super(COMMAND, args);
    myFile = file;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  @Override
  public boolean isResponseExpected() {
    return false;
  }
}
