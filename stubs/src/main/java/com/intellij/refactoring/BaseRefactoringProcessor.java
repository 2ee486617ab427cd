// Stand-in for the host platform: the base of refactorings that find usages and then change them.
package com.intellij.refactoring;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringEventData;
import com.intellij.refactoring.listeners.RefactoringEventListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.containers.MultiMap;

public abstract class BaseRefactoringProcessor {
  protected final Project myProject;

  protected BaseRefactoringProcessor(Project project) {
    myProject = project;
  }

  protected abstract UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages);

  protected abstract UsageInfo[] findUsages();

  protected abstract void performRefactoring(UsageInfo[] usages);

  protected abstract String getCommandName();

  /** Checks the found usages before the change; false stops the refactoring. */
  protected boolean preprocessUsages(Ref<UsageInfo[]> refUsages) {
    return true;
  }

  protected String getRefactoringId() {
    return null;
  }

  protected RefactoringEventData getBeforeData() {
    return null;
  }

  protected RefactoringEventData getAfterData(UsageInfo[] usages) {
    return null;
  }

  /** Whether to go on despite [conflicts], as [processConflicts] answers. */
  protected boolean showConflicts(MultiMap<PsiElement, String> conflicts, UsageInfo[] usages) {
    return processConflicts(myProject, conflicts);
  }

  private Runnable myPrepareSuccessfulSwingThreadCallback;

  /** Runs [callback] once the usages are found and checked, before the code changes. */
  public void setPrepareSuccessfulSwingThreadCallback(Runnable callback) {
    myPrepareSuccessfulSwingThreadCallback = callback;
  }

  /** Finds the usages, lets [preprocessUsages] check them, then changes the code in one write command. */
  public void run() {
    Ref<UsageInfo[]> refUsages = new Ref<>(findUsages());
    if (!preprocessUsages(refUsages)) return;
    if (myPrepareSuccessfulSwingThreadCallback != null) myPrepareSuccessfulSwingThreadCallback.run();
    execute(refUsages.get());
  }

  public void execute(UsageInfo[] usages) {
    String refactoringId = getRefactoringId();
    WriteCommandAction.runWriteCommandAction(myProject, getCommandName(), null, () -> {
      if (refactoringId != null) {
        myProject.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
          .refactoringStarted(refactoringId, getBeforeData());
      }
      performRefactoring(usages);
      if (refactoringId != null) {
        myProject.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
          .refactoringDone(refactoringId, getAfterData(usages));
      }
    });
  }

  /** Whether to go on despite [conflicts]: yes without any; with some, no one is asked here, so no. */
  public static boolean processConflicts(Project project, MultiMap<PsiElement, String> conflicts) {
    return conflicts.isEmpty();
  }
}
