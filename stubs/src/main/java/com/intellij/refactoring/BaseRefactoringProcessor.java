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

  /** Where the usages are searched: the project. */
  protected com.intellij.psi.search.SearchScope myRefactoringScope;

  protected BaseRefactoringProcessor(Project project) {
    myProject = project;
    myRefactoringScope = com.intellij.psi.search.GlobalSearchScope.projectScope(project);
  }

  /** [prepareSuccessfulCallback]: as [setPrepareSuccessfulSwingThreadCallback]. */
  protected BaseRefactoringProcessor(Project project, Runnable prepareSuccessfulCallback) {
    this(project);
    myPrepareSuccessfulSwingThreadCallback = prepareSuccessfulCallback;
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

  /** Whether to go on despite [conflicts]: outside tests the conflicts dialog asks; in tests [processConflicts] answers. */
  protected boolean showConflicts(MultiMap<PsiElement, String> conflicts, UsageInfo[] usages) {
    if (!conflicts.isEmpty() && !com.intellij.openapi.application.ApplicationManager.getApplication().isUnitTestMode()) {
      return createConflictsDialog(conflicts, usages).showAndGet();
    }
    return processConflicts(myProject, conflicts);
  }

  /** The dialog that lists [conflicts]; going on from it changes [usages]. */
  protected com.intellij.refactoring.ui.ConflictsDialog createConflictsDialog(MultiMap<PsiElement, String> conflicts, UsageInfo[] usages) {
    return new com.intellij.refactoring.ui.ConflictsDialog(myProject, conflicts, usages == null ? null : () -> execute(usages), false, true);
  }

  /** Whether [usages] are shown in a usage view first, to be changed when the user asks there. */
  protected boolean isPreviewUsages(UsageInfo[] usages) {
    return false;
  }

  /** Sets up the preview [usageView] of the elements that [viewDescriptor] names. */
  protected void customizeUsagesView(UsageViewDescriptor viewDescriptor, com.intellij.usages.UsageView usageView) {
  }

  /** Shows [usages] in a usage view, whose perform action changes them. */
  private void previewRefactoring(UsageInfo[] usages) {
    UsageViewDescriptor descriptor = createUsageViewDescriptor(usages);
    com.intellij.usages.UsageTarget[] targets = java.util.Arrays.stream(descriptor.getElements())
      .map(com.intellij.find.findUsages.PsiElement2UsageTargetAdapter::new).toArray(com.intellij.usages.UsageTarget[]::new);
    com.intellij.usages.Usage[] found = java.util.Arrays.stream(usages)
      .map(com.intellij.usages.UsageInfo2UsageAdapter::new).toArray(com.intellij.usages.Usage[]::new);
    com.intellij.usages.UsageView view = com.intellij.usages.UsageViewManager.getInstance(myProject)
      .showUsages(targets, found, new com.intellij.usages.UsageViewPresentation());
    customizeUsagesView(descriptor, view);
    view.addPerformOperationAction(() -> execute(usages), getCommandName(), null, getCommandName());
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
    if (isPreviewUsages(refUsages.get()) && !com.intellij.openapi.application.ApplicationManager.getApplication().isUnitTestMode()) {
      previewRefactoring(refUsages.get());
      return;
    }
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
    // With conflicts in unit-test mode, the platform throws; this stub only answers false, so the
    // refactoring stops without an error.
    return conflicts.isEmpty();
  }
}
