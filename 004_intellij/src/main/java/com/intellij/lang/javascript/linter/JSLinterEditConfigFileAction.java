/*
 * An intention that either opens a linter config file in the editor or, once a property name has
 * been set, navigates to that property inside the file. Whether a property is set decides both the
 * message shown and what invocation does, and the intention stays offered only while the file is
 * valid. setProperty has to be called before the intention is displayed for its text and action to
 * refer to the property.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class JSLinterEditConfigFileAction extends IntentionActionWithTimeout implements Iconable, JSLinterRelatedIntention {
  protected final VirtualFile myVirtualFile;
  private final Icon myIcon;
  private String myProperty;

  public JSLinterEditConfigFileAction(@NotNull VirtualFile virtualFile) {
    super(50);
    myVirtualFile = virtualFile;
    // The icon is read once from the file type when the action is built, not on each getIcon call.
    myIcon = virtualFile.getFileType().getIcon();
  }

  public void setProperty(String property) {
    myProperty = property;
  }

  @Override
  public Icon getIcon(final int flags) {
    return myIcon;
  }

  @Override
  public @NotNull String getText() {
    if (myProperty != null) {
      return JavaScriptBundle.message("javascript.linter.action.edit.property", myProperty, myVirtualFile.getName());
    }
    return JavaScriptBundle.message("javascript.linter.action.edit.config", myVirtualFile.getName());
  }

  @Override
  public @NotNull String getFamilyName() {
    // Family name equals the text, so it varies with the file name and the property.
    return getText();
  }

  @Override
  public boolean startInWriteAction() {
    // Returning false means invokeReally runs without a write action held.
    return false;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
    // Only the file's validity is checked; once the config file is deleted, the intention is no
    // longer offered.
    return myVirtualFile.isValid();
  }

  @Override
  public void invokeReally(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    // With no property set, falls back to opening the whole file, and the true argument focuses
    // its editor.
    if (myProperty != null) {
      NavigateToPropertyInConfig.navigate(project, myVirtualFile, myProperty);
    }
    else {
      FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
      fileEditorManager.openFile(myVirtualFile, true);
    }
  }
}
