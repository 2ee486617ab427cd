/*
 * Quick fix and intention that inserts a declaration loading a module through a given require
 * function, such as var dom = require('dojo/dom');, into an AMD loader callback's body. Both entry
 * points, invoke and applyFix, run the same routine. It resolves the stored pointers to the loader
 * call and builds the statement text with the chosen quote style. It then places the statement
 * after the last matching require already in the body, or else before the first statement, and
 * restarts highlighting for the file. Edits happen inside a write action because
 * startInWriteAction returns true.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.HintAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.IdeBundle;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.frameworks.amd.JSAmdUtil;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddInnerRequireAmdModuleToModulesListFix implements ImportJSModuleBaseFix, LocalQuickFix, HintAction, HighPriorityAction {

  /**
   * Name of the require function; it appears in the fix label and in the inserted call, and it
   * also selects which existing requires the new one is placed after.
   */
  @NotNull private final String myRequireName;
  /**
   * Resolved back into a live loader call on each run; if that call is no longer valid, the fix
   * does nothing.
   */
  @NotNull private final JSAmdUtil.AmdLoaderCallOnPointers myAmdLoaderCallOnPointers;
  private final String myPath;
  private final String myReferenceName;
  /**
   * True puts single quotes around the path, false double quotes, both in the label and in the
   * inserted text.
   */
  private final boolean myIsSingleQuotes;

  public AddInnerRequireAmdModuleToModulesListFix(@NotNull String requireName,
                                                  @NotNull JSAmdUtil.AmdLoaderCallOnPointers amdLoaderCallOnPointers,
                                                  String path, String referenceName, boolean isSingleQuotes) {
    myRequireName = requireName;
    myAmdLoaderCallOnPointers = amdLoaderCallOnPointers;
    myPath = path;
    myReferenceName = referenceName;
    myIsSingleQuotes = isSingleQuotes;
  }

  @Override
  public boolean showHint(@NotNull Editor editor) {
    return false;
  }

  @Override
  public @Nls @NotNull String getText() {
    final char q = myIsSingleQuotes ? '\'' : '"';
    // With requireName "require", path "dojo/dom" and single quotes, the label argument is
    // require('dojo/dom').
    return IdeBundle.message("quickfix.text.insert.0", myRequireName + "(" + q + myPath + q + ")");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    invokeImpl();
  }

  private void invokeImpl() {
    final JSAmdUtil.AmdLoaderCall amdLoaderCall = myAmdLoaderCallOnPointers.toCall();
    if (!amdLoaderCall.isValid()) return;

    final JSParameter parameter = amdLoaderCall.getRequireSugaredParameter();

    final Project project = parameter.getProject();

    final StringBuilder text = new StringBuilder();
    // With reference name "dom" this yields var dom = require('dojo/dom'); the quote choice only
    // changes the delimiters around the path.
    if (myIsSingleQuotes) {
      text.append("var ").append(myReferenceName).append(" = ").append(myRequireName).append("('").append(myPath).append("');");
    }
    else {
      text.append("var ").append(myReferenceName).append(" = ").append(myRequireName).append("(\"").append(myPath).append("\");");
    }

    // The first child of the dummy file built from this text is the node inserted into the
    // callback below.
    final PsiElement requireElement = JSImportModuleFix.createDummyFile(project, text.toString()).getFirstChild();

    final JSFunctionExpression callBackExpression = amdLoaderCall.getCallBackExpression();
    JSSourceElement scope;
    scope = callBackExpression.getBlock();

    // A callback without a body leaves nowhere to insert, so nothing changes.
    if (scope == null) return;

    // The new statement goes right after a found matching require, so requires stay grouped.
    // Otherwise it goes before the body's first statement, or is simply added when the body has no
    // statements.
    final PsiElement last = new LastImportRequireInScope(false).withRequireName(myRequireName).findAndSelect(scope);
    if (last == null) {
      final PsiElement firstStatement = PsiTreeUtil.getChildOfType(scope, JSStatement.class);
      if (firstStatement == null) {
        scope.add(requireElement);
      }
      else {
        scope.addBefore(requireElement, firstStatement);
      }
    }
    else {
      scope.addAfter(requireElement, last);
    }

    // Restarts code analysis of the edited file so the problem that offered this fix is
    // re-evaluated.
    DaemonCodeAnalyzer.getInstance(project).restart(callBackExpression.getContainingFile(), this);
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.inspection.amd.modules.dependencies.family.name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    invokeImpl();
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    // No preview is produced for this fix.
    return IntentionPreviewInfo.EMPTY;
  }
}
