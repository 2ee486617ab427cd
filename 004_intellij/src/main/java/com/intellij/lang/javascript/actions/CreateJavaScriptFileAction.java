/*
 * Adds a new-file action whose dialog offers a plain JavaScript kind and a JSX kind, each tied to
 * a template name, and names the creation command after the new file; createFile may swap the
 * template based on the typed extension.
 */
package com.intellij.lang.javascript.actions;

import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.lang.javascript.JSXFileType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CreateJavaScriptFileAction extends CreateFileFromTemplateAction implements DumbAware {
  /**
   * These template names link the dialog kinds in buildDialog to the comparison in createFile.
   */
  public static final String JS_TEMPLATE_NAME = "JavaScript File";
  public static final String JSX_TEMPLATE_NAME = "JSX File";

  @Override
  protected void buildDialog(@NotNull Project project, @NotNull PsiDirectory directory, @NotNull CreateFileFromTemplateDialog.Builder builder) {
    builder
      .setTitle(JavaScriptBundle.message("dialog.title.new.javascript.file"))
      .addKind(JavaScriptBundle.message("list.item.javascript.file"), JavaScriptSupportLoader.JAVASCRIPT.getIcon(), JS_TEMPLATE_NAME)
      .addKind(JavaScriptBundle.message("list.item.javascript.jsx.file"), JSXFileType.INSTANCE.getIcon(), JSX_TEMPLATE_NAME);
  }

  @Override
  protected String getActionName(PsiDirectory directory, @NotNull String newName, String templateName) {
    return JavaScriptBundle.message("command.name.create.javascript.file", newName);
  }

  @Override
  protected PsiFile createFile(String name, String templateName, PsiDirectory dir) {
    // A name ending in .jsx with the plain kind switches to the JSX template, e.g. App.jsx; the
    // check is case-sensitive, so App.JSX keeps the JavaScript template.
    if (name.endsWith(".jsx") && JS_TEMPLATE_NAME.equals(templateName)) {
      templateName = JSX_TEMPLATE_NAME;
    }
    return super.createFile(name, templateName, dir);
  }
}
