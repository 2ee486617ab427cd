// Stand-in for the host platform: the dialog that lists a refactoring's conflicts and asks whether to go on.
// A plain Swing list of the conflict texts with Continue and Cancel.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ConflictsDialog extends DialogWrapper {
  protected final MultiMap<PsiElement, String> myElementConflictDescription;
  protected String[] myConflictDescriptions;
  private final Runnable myDoRefactoringRunnable;

  /** [doRefactoringRunnable]: what the refactoring runs once the user goes on; null when it goes on by itself. */
  public ConflictsDialog(Project project, MultiMap<PsiElement, String> conflictDescriptions, Runnable doRefactoringRunnable,
                         boolean alwaysShowOkButton, boolean canShowConflictsInView) {
    super(project, true);
    myElementConflictDescription = conflictDescriptions;
    myConflictDescriptions = conflictDescriptions.values().toArray(new String[0]);
    // OK here never runs this, unlike the platform; both flags are ignored.
    myDoRefactoringRunnable = doRefactoringRunnable;
    setTitle("Problems Detected");
    setOKButtonText("Continue");
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JScrollPane(new JList<>(myConflictDescriptions));
  }
}
