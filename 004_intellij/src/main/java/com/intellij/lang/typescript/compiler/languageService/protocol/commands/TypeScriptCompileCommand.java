/*
 * Command asking the service to emit output for a file on save. It builds a readable label from
 * the arguments, naming either a single file or the whole project.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptCompileCommand extends TypeScriptCommandWithArguments<TypeScriptCompileFileArgs> {
  public static final String COMMAND = "ideCompileOnSaveEmitFile";

  public TypeScriptCompileCommand(@NotNull TypeScriptCompileFileArgs args) {
    super(COMMAND, args);
  }

  @Override
  public @Nullable String getPresentableText(@NotNull Project project) {
    String fileName = LocalFilePath.getPath(arguments.file);
    // If the path from the file argument is non-empty, the label names that file. If it is null or
    // empty, the label falls back to the project config file. For example, with no file set and a
    // projectFileName given, the compile-project message is used.
    if (!StringUtil.isEmpty(fileName)) {
      return JavaScriptBundle.message("typescript.language.service.compile.file", TypeScriptLanguageServiceUtil.getRelativePath(project, fileName));
    }
    else {
      String relativePath = TypeScriptLanguageServiceUtil.getRelativePath(project, LocalFilePath.getPath(arguments.projectFileName));
      // notNullize turns a null relative path into an empty string, so the message always gets an
      // argument.
      return JavaScriptBundle.message("typescript.language.service.compile.project", StringUtil.notNullize(relativePath));
    }
  }
}
