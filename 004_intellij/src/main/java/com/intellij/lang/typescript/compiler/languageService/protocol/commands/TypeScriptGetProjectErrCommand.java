/*
 * Variant of the file-error request that asks for the errors of the whole project containing the
 * given file. It reuses the inherited path but sends it as a single file object. The command may
 * be cancelled and expects no response.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptGetProjectErrCommand extends TypeScriptGetErrCommand {
  public static final String COMMAND = "geterrForProject";

  public TypeScriptGetProjectErrCommand(@NotNull String filePath) {
    super(filePath);
  }

  @Override
  public @NotNull String getCommand() {
    // Only the command name changes here. The inherited equals still compares just the class and
    // the path.
    return COMMAND;
  }

  @Override
  public @NotNull JSLanguageServiceObject toSerializableObject() {
    TypeScriptFileWithDelayObject commandArguments = new TypeScriptFileWithDelayObject();
    // Uses the file-with-delay argument type. Only file is set, and any other fields keep their
    // defaults.
    commandArguments.file = LocalFilePath.create(myPath);
    return commandArguments;
  }

  @Override
  public @Nullable String getPresentableText(@NotNull Project project) {
    // Unlike the parent's label, this label shows the path relative to the project.
    return JavaScriptBundle.message("typescript.language.service.compile.project.errors",
                                    TypeScriptLanguageServiceUtil.getRelativePath(project, myPath));
  }

  @Override
  public boolean isCancellable() {
    return true;
  }

  @Override
  public boolean isResponseExpected() {
    return false;
  }
}
