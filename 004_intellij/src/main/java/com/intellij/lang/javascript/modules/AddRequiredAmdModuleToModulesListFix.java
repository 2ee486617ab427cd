/*
 * Quick fix and intention that adds a module path to an AMD loader call's dependency array and a
 * matching parameter to its callback. The shared routine first resolves the stored pointers to the
 * call. When there is no array, it inserts a new one-element array and a comma before the
 * callback. Otherwise it appends the path to the existing array and pads the callback's parameters
 * with generated names, so the new parameter lines up with the new module. Commas, array items and
 * parameters are copied from small dummy files built from text. Edits run in a write action, and
 * highlighting of the file is restarted afterwards.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.HintAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.javascript.frameworks.amd.JSAmdUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.sixrr.inspectjs.InspectionJSBundle;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddRequiredAmdModuleToModulesListFix implements ImportJSModuleBaseFix, LocalQuickFix, HintAction, HighPriorityAction {

  @NotNull private final JSAmdUtil.AmdLoaderCallOnPointers myAmdLoaderCallOnPointers;
  private final String myPath;
  private final String myReferenceName;
  /**
   * True puts single quotes around the path, false double quotes, in both the label and the
   * inserted array item.
   */
  private final boolean myIsSingleQuotes;

  public AddRequiredAmdModuleToModulesListFix(@NotNull JSAmdUtil.AmdLoaderCallOnPointers amdLoaderCallOnPointers,
                                              String path, String referenceName, boolean isSingleQuotes) {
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
    // With path "dojo/dom" and single quotes, the message argument is 'dojo/dom'.
    return InspectionJSBundle.message("add.require.amd.module.fix", q + myPath + q);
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

    JSArrayLiteralExpression modulesArray = amdLoaderCall.getModulesArray();

    JSFunctionExpression callback = amdLoaderCall.getCallBackExpression();

    final Project project = callback.getProject();

    final String q = myIsSingleQuotes ? "'" : "\"";
    // The dummy file holds ['path']; its pieces are copied into the real call below.
    PsiFile arrayFile = JSImportModuleFix.createDummyFile(project, "[" + q + myPath + q + "]");
    PsiElement comma;


    comma = createComma(project);
    // Without a comma token neither branch can insert anything, so the fix stops.
    if (comma == null) return;


    if (modulesArray == null) {
      // With no dependency array, the comma is placed before the callback and the array before the
      // comma, giving ['path'], function(...).
      PsiElement newArg = callback.getParent().addBefore(comma, callback);
      callback.getParent().addBefore(arrayFile.getFirstChild().getFirstChild(), newArg);
    }
    else {
      final JSParameterList parameterList = callback.getParameterList();

      // More parameters than modules cannot be lined up by appending, so the call is left
      // unchanged.
      if (parameterList != null && parameterList.getParameters().length > modulesArray.getExpressions().length) return;

      // Counts the trailing modules with no parameter: for modules ['a','b','c'] and parameters
      // (a) it is 2.
      int previousParams =
        modulesArray.getExpressions().length - (parameterList == null ? 0 : parameterList.getParameters().length);

      // The dummy file's first child wraps the array literal, whose single expression is the item
      // copied below.
      final PsiElement module = arrayFile.getFirstChild();
      final JSArrayLiteralExpression tmpArray = (JSArrayLiteralExpression)module.getFirstChild();
      final JSExpression newItem = tmpArray.getExpressions()[0];
      if (newItem == null) return;

      // An empty array receives the item right after its first child; otherwise a comma and then
      // the item go after the last element.
      if (modulesArray.getExpressions().length == 0) {
        modulesArray.addAfter(newItem, modulesArray.getFirstChild());
      }
      else {
        final JSExpression[] expressions = modulesArray.getExpressions();
        PsiElement newArg = modulesArray.addAfter(comma, expressions[expressions.length - 1]);
        modulesArray.addAfter(newItem, newArg);
      }

      // Fills the unmatched slots with generated names so that the new parameter lands at the same
      // index as the new module; in the example above the parameters become (a, mod1, mod2, name).
      if (previousParams > 0) {
        ParameterNamesGenerator generator =
          new ParameterNamesGenerator(parameterList == null ? JSParameter.EMPTY_ARRAY : parameterList.getParameterVariables());

        for (int i = 0; i < previousParams; i++) {
          addNewParameter(callback, generator.generate());
        }
      }
    }

    // Also runs when a new array was created, appending the reference name after any parameters
    // the callback already has.
    addNewParameter(callback, myReferenceName);
    DaemonCodeAnalyzer.getInstance(callback.getProject()).restart(callback.getContainingFile(), this);
  }

  /**
   * Appends one parameter called name to the callback, copying the parameter node from a dummy
   * function(name){} file. An empty list receives it after its first child. Otherwise it goes
   * after a new comma that follows the last parameter. Does nothing if the dummy file yields no
   * parameter or no comma.
   */
  private static void addNewParameter(JSFunctionExpression callback, @NotNull final String name) {
    final JSParameterList parameterList = callback.getParameterList();
    final PsiFile file = JSImportModuleFix.createDummyFile(callback.getProject(), "function(" + name + "){}");
    JSParameter tm = PsiTreeUtil.findChildOfType(file, JSParameter.class);
    if (tm == null) return;

    if (parameterList.getParameters().length == 0) {
      parameterList.addAfter(tm, parameterList.getFirstChild());
    }
    else {
      PsiElement comma = createComma(callback.getProject());
      if (comma == null) return;

      final JSParameterListElement[] parameters = parameterList.getParameters();
      PsiElement newArg = parameterList.addAfter(comma, parameters[parameters.length - 1]);
      parameterList.addAfter(tm, newArg);
    }
  }

  /**
   * Scans the top-level children of a dummy file made from "," for a leaf whose text is a comma;
   * it returns null if none is found, and both callers then stop.
   */
  private static PsiElement createComma(Project project) {
    PsiElement comma = null;
    for (PsiElement child : JSImportModuleFix.createDummyFile(project, ",").getChildren()) {
      if (child instanceof LeafPsiElement && ",".equals(child.getText())) {
        comma = child;
        break;
      }
    }
    return comma;
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return InspectionJSBundle.message("add.require.amd.module.group.name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    invokeImpl();
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    return IntentionPreviewInfo.EMPTY;
  }

  /**
   * Hands out names mod1, mod2 and so on, skipping any already used by the callback's existing
   * parameters.
   */
  private static class ParameterNamesGenerator {
    private final Set<String> myAlreadyUsed;
    /**
     * The counter persists across calls, so one generator never returns the same name twice;
     * generated names are not added to the used set because the counter already moves past them.
     */
    private int myCnt = 1;

    ParameterNamesGenerator(JSParameter[] parameters) {
      myAlreadyUsed = new HashSet<>();
      for (JSParameter parameter : parameters) {
        myAlreadyUsed.add(parameter.getName());
      }
    }

    public String generate() {
      do {
        // If the parameters include mod1, the first call returns mod2 and the next returns mod3.
        final String name = "mod" + (myCnt++);
        if (myAlreadyUsed.contains(name)) continue;

        return name;
      }
      while (true);
    }
  }
}
