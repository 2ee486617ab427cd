/*
 * Adds a new-file action whose dialog offers TypeScript and TypeScript JSX kinds, each tied to a
 * template name, and names the creation command after the new file; createFile may swap the
 * template based on the typed extension.
 */
package com.intellij.lang.javascript.actions;

import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.TypeScriptFileType;
import com.intellij.lang.javascript.TypeScriptJSXFileType;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CreateTypeScriptFileAction extends CreateFileFromTemplateAction implements DumbAware {

  /**
   * The dialog kinds in buildDialog and the check in createFile both rely on these exact template
   * names.
   */
  public static final String TS_TEMPLATE_NAME = "TypeScript File";
  public static final String TSX_TEMPLATE_NAME = "TypeScript JSX File";

  @Override
  protected void buildDialog(@NotNull final Project project, @NotNull final PsiDirectory directory, @NotNull final CreateFileFromTemplateDialog.Builder builder) {
    builder
      .setTitle(JavaScriptBundle.message("dialog.title.new.typescript.file"))
      .addKind(JavaScriptBundle.message("list.item.typescript.file"), TypeScriptFileType.INSTANCE.getIcon(), TS_TEMPLATE_NAME)
      .addKind(JavaScriptBundle.message("list.item.typescript.jsx.file"), TypeScriptJSXFileType.INSTANCE.getIcon(), TSX_TEMPLATE_NAME)
    ;
  }

  @Override
  protected String getActionName(final PsiDirectory directory, @NotNull final String newName, final String templateName) {
    return JavaScriptBundle.message("command.name.create.typescript.file", newName);
  }

  @Override
  protected PsiFile createFile(final String name, final String templateName, final PsiDirectory dir) {
    // The chosen template goes into a local because the parameter is final.
    String realName = templateName;
    // Only the plain TypeScript kind with a .tsx name is switched, e.g. Button.tsx; Button.TSX is
    // not, and a .ts name with the JSX kind keeps the JSX template.
    if (name.endsWith(".tsx") && TS_TEMPLATE_NAME.equals((templateName))) {
      realName = TSX_TEMPLATE_NAME;
    }
    return super.createFile(name, realName, dir);
  }
}
