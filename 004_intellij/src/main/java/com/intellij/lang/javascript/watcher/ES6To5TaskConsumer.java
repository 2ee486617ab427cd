/*
 * Supplies a file-watcher template that runs the Babel command line from the project's
 * node_modules on JavaScript files. getOptionsTemplate sets the name, description and extension.
 * additionalConfiguration first runs the base setup and then sets the program, arguments, working
 * directory and output paths, written as $MacroName$ placeholders built from IDE macro names.
 * isAvailable answers false for every file.
 */
package com.intellij.lang.javascript.watcher;

import com.intellij.ide.macro.ContentRootMacro;
import com.intellij.ide.macro.FileDirRelativeToProjectRootMacro;
import com.intellij.ide.macro.FileNameWithoutExtension;
import com.intellij.ide.macro.FilePathRelativeToProjectRootMacro;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ES6To5TaskConsumer extends BackgroundTaskConsumer {

  @Override
  public boolean isAvailable(@NotNull PsiFile file) {
    return false;
  }

  @Override
  public String getConsumeMessage() {
    return JavaScriptBundle.message("editor.notification.label.enable.babel.file.watcher.question");
  }

  @Override
  public @NotNull TaskOptions getOptionsTemplate() {
    TaskOptions options = new TaskOptions();
    // The watcher name is a fixed tool name, marked as safe so it is not flagged as untranslated
    // text.
    @NlsSafe String watcherName = "Babel";
    options.setName(watcherName);
    options.setDescription(JavaScriptBundle.message("js.file.watcher.6to5.description"));
    options.setFileExtension(JavaScriptFileType.INSTANCE.getDefaultExtension());
    return options;
  }

  @Override
  public void additionalConfiguration(@NotNull Project project, @Nullable PsiFile file, @NotNull TaskOptions options) {
    super.additionalConfiguration(project, file, options);

    // Not limited to the root file, so changes to any matching file trigger the watcher.
    options.setTrackOnlyRoot(false);

    // With no file given, it falls back to the JavaScript type, giving the same extension as the
    // template.
    FileType fileType = file != null ? file.getFileType() : JavaScriptFileType.INSTANCE;
    options.setFileExtension(fileType.getDefaultExtension());
    // Output path mirrors the source layout under dist; for src/app/main.js the macros expand to
    // dist/src/app/main.js, joined with the platform separator.
    String outFilePathMacro =
      "dist" + File.separatorChar +
      "$" + new FileDirRelativeToProjectRootMacro().getName() + "$" + File.separatorChar + "$" + new FileNameWithoutExtension().getName() + "$.js";
    // Babel gets the file path relative to the project root, writes into dist with source maps and
    // uses the @babel/env preset.
    options.setArguments("$" + new FilePathRelativeToProjectRootMacro().getName() + "$" + " --out-dir dist --source-maps --presets @babel/env");
    options.setWorkingDir("$" + new ContentRootMacro().getName() + "$");
    // The output lists the compiled file and its source map, separated by a colon.
    options.setOutput(outFilePathMacro + ":" + outFilePathMacro + ".map");
    options.setProgram("$ProjectFileDir$/node_modules/.bin/babel");
  }
}
