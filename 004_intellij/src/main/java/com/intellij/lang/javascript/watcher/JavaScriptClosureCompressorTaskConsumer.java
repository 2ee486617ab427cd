/*
 * Supplies a file-watcher template that runs the Closure Compiler on JavaScript files. The
 * template passes the current file name, runs in its directory and takes the compiled result from
 * standard output. additionalConfiguration sets the program name after the base setup. isAvailable
 * answers false for every file.
 */
package com.intellij.lang.javascript.watcher;

import com.intellij.ide.macro.FileDirMacro;
import com.intellij.ide.macro.FileNameMacro;
import com.intellij.ide.macro.FileNameWithoutExtension;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JavaScriptClosureCompressorTaskConsumer extends BackgroundTaskConsumer {
  @Override
  public boolean isAvailable(@NotNull PsiFile file) {
    return false;
  }

  @Override
  public @NotNull TaskOptions getOptionsTemplate() {
    TaskOptions defaultTemplate = new TaskOptions();
    defaultTemplate.setName("Closure Compiler");
    defaultTemplate.setDescription(JavaScriptBundle.message("label.compiles.js.files"));
    defaultTemplate.setFileExtension(JavaScriptFileType.INSTANCE.getDefaultExtension());
    String outfile = new FileNameWithoutExtension().getName();
    // The file is compiled with the SIMPLE_OPTIMIZATIONS level, and the $FileName$ placeholder
    // expands to the current file's name.
    defaultTemplate.setArguments("--compilation_level SIMPLE_OPTIMIZATIONS --js $" + new FileNameMacro().getName() + "$");
    defaultTemplate.setWorkingDir("$" + new FileDirMacro().getName() + "$");
    // The compiler's stdout becomes the output file, named from the file name without its
    // extension, so main.js yields main.min.js.
    defaultTemplate.setOutputFromStdout(true);
    defaultTemplate.setOutput("$" + outfile + "$.min.js");
    return defaultTemplate;
  }

  @Override
  public void additionalConfiguration(@NotNull Project project, @Nullable PsiFile file, @NotNull TaskOptions options) {
    super.additionalConfiguration(project, file, options);
    // The program is given by bare command name, so it is found through the system path.
    options.setProgram("closure-compiler");
  }
}
