/*
 * Offers running the package manager's install for one `package.json`, both as an editor intention
 * and as an inspection quick fix. Both entry points go through `doInvoke`, which runs the install
 * for the stored file and shows its console. The stored project is used only to build the
 * displayed name; the actions use the project passed to them.
 */
package com.intellij.javascript.nodejs;

import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInsight.intention.impl.BaseIntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.javascript.nodejs.npm.InstallNodeLocalDependenciesAction;
import com.intellij.javascript.nodejs.npm.NpmManager;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class NpmInstallQuickFix extends BaseIntentionAction implements LocalQuickFix, HighPriorityAction {
  private final VirtualFile myPackageJson;
  private final Project myProject;

  public NpmInstallQuickFix(@NotNull Project project, @NotNull VirtualFile packageJson) {
    myProject = project;
    myPackageJson = packageJson;
  }

  @Nls
  @NotNull
  @Override
  public String getName() {
    // The name embeds the install command text reported by `NpmManager` for this project.
    return JavaScriptBundle.message("intention.name.run.npm", NpmManager.getInstance(myProject).getNpmInstallPresentableText());
  }

  @IntentionFamilyName
  @NotNull
  @Override
  public String getFamilyName() {
    return JavaScriptBundle.message("intention.family.name.run.npm.install");
  }

  @NotNull
  @Override
  public String getText() {
    return getName();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
    // Always offered; the package file is fixed when the fix is created.
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
    doInvoke(project);
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    doInvoke(project);
  }

  @Override
  public boolean startInWriteAction() {
    // The install is launched outside a write action.
    return false;
  }

  private void doInvoke(@NotNull Project project) {
    InstallNodeLocalDependenciesAction.runAndShowConsole(project, myPackageJson);
  }
}
