/*
 * Defines a file-watcher task template that runs the uglifyjs program on a JavaScript file and
 * writes a minified copy next to it. getOptionsTemplate builds the default options from IDE path
 * macros, and additionalConfiguration then fixes the program name after the base configuration
 * runs. isAvailable answers false for every file.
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

final class UglifyJSTaskConsumer extends BackgroundTaskConsumer {

  @Override
  public boolean isAvailable(@NotNull PsiFile file) {
    return false;
  }

  @Override
  public @NotNull TaskOptions getOptionsTemplate() {
    TaskOptions options = new TaskOptions();
    options.setName("UglifyJS");
    options.setDescription(JavaScriptBundle.message("label.compress.js.files"));
    options.setFileExtension(JavaScriptFileType.INSTANCE.getDefaultExtension());
    // The macro name is read once and reused so that the arguments and the declared output name
    // the same file; for app.js both expand to app.min.js.
    final String fileNameWithoutExtensionMacroName = new FileNameWithoutExtension().getName();
    options.setArguments("$" + new FileNameMacro().getName() + "$" + " -o " +
                         "$" + fileNameWithoutExtensionMacroName + "$" + ".min.js");
    // Running in the file's own directory lets the bare file name in the arguments resolve.
    options.setWorkingDir("$" + new FileDirMacro().getName() + "$");
    options.setOutput("$" + fileNameWithoutExtensionMacroName + "$" + ".min.js");
    return options;
  }

  @Override
  public void additionalConfiguration(final @NotNull Project project,
                                      final @Nullable PsiFile file,
                                      final @NotNull TaskOptions options) {
    super.additionalConfiguration(project, file, options);
    // This is set after the base configuration has run, so "uglifyjs" is the program left on the
    // options.
    options.setProgram("uglifyjs");
  }
}
