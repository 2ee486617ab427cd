/*
 * Finds the property or index access at the caret through findReference and findAccess. introduce
 * then works out the key, a unique variable name, the destructuring pattern and the keyword, and
 * collects matching accesses under the anchor statement's parent. The declaration and all the
 * replacements are made in one write command. The matches are scanned in tree order, and the scan
 * stops at the first matching access that is assigned to. The invoke variant that takes an element
 * array does nothing.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.intentions.destructuring.JSDestructuringIntentionBase;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSQualifiedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Introduce destructuring variables: the property access (`a.b`) or index access (`a[1]`) at the caret,
 * and the same accesses to the same value after it in its block, read a variable declared by one
 * destructuring of that value before them (`let {b} = a;`, `let [, second] = a;`).
 */
public class JSIntroduceDestructuringVariablesAction {
  public @NotNull RefactoringActionHandler createHandler() {
    return new RefactoringActionHandler() {
      @Override
      public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
        JSQualifiedExpression reference = findReference(editor, file);
        // Nothing happens when there is no suitable access at the caret.
        if (reference != null) introduce(project, reference);
      }

      @Override
      public void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
      }
    };
  }

  /** The property or index access at the caret of [editor] that a destructuring can take, or null. */
  public static @Nullable JSQualifiedExpression findReference(@Nullable Editor editor, @NotNull PsiFile file) {
    if (editor == null) return null;
    int offset = editor.getCaretModel().getOffset();
    JSQualifiedExpression reference = findAccess(file.findElementAt(offset));
    // The caret may sit just past the access, for example at the end of a.b. So the element before
    // the caret is tried as well, except at offset 0, where there is none.
    return reference != null || offset == 0 ? reference : findAccess(file.findElementAt(offset - 1));
  }

  private static @Nullable JSQualifiedExpression findAccess(@Nullable PsiElement element) {
    // Takes the nearest enclosing reference or index access above the element.
    PsiElement access = PsiTreeUtil.getParentOfType(element, JSReferenceExpression.class, JSIndexedPropertyAccessExpression.class);
    if (access instanceof JSReferenceExpression reference) {
      // A reference needs both a qualifier and a name, so a bare b is not taken.
      return reference.getQualifier() != null && reference.getReferenceName() != null ? reference : null;
    }
    if (access instanceof JSIndexedPropertyAccessExpression indexer) {
      // An index access also needs a qualifier and an index that JSDestructuringIntentionBase
      // accepts.
      return indexer.getQualifier() != null && JSDestructuringIntentionBase.isValidIndexer(indexer) ? indexer : null;
    }
    return null;
  }

  private static void introduce(@NotNull Project project, @NotNull JSQualifiedExpression reference) {
    JSExpression qualifier = reference.getQualifier();
    JSSourceElement anchor = JSUtils.findSourceAnchor(reference, false);
    PsiElement scope = ES6IntroduceSpreadVariableHandler.getScope(reference);
    if (qualifier == null || anchor == null || scope == null) return;
    // A property access gets -1, which selects object destructuring everywhere below.
    int index = reference instanceof JSIndexedPropertyAccessExpression indexer ? (int)JSDestructuringIntentionBase.indexOf(indexer) : -1;
    String key = index >= 0 ? JSNameSuggestionsUtil.generateOrdinal(index) : ((JSReferenceExpression)reference).getReferenceName();
    // The name is made unique at the anchor. When it differs from the key, the pattern has to
    // rename.
    String name = JSNameSuggestionsUtil.ensureUniqueVariableName(key, anchor, ContainerUtil.emptyList(), false);
    // Index 2 with name n gives "[" + ", , " + "n]" = "[, , n]". Key b stays "{b}" while b is
    // free. If the name has to differ, say n, it becomes "{b: n}".
    String pattern = index >= 0 ? "[" + ", ".repeat(index) + name + "]" : "{" + (name.equals(key) ? name : key + ": " + name) + "}";
    // The keyword is the scope's default variable kind as a lowercased enum name.
    String keyword = StringUtil.toLowerCase(JSIntroduceVariableHandler.getDefaultVariableType(scope).name());

    List<JSQualifiedExpression> occurrences = new ArrayList<>();
    // The caret access itself is always taken. Another access is taken when isSameAccess holds and
    // it starts at or after the anchor statement, because && binds tighter than ||.
    for (JSQualifiedExpression candidate : PsiTreeUtil.findChildrenOfType(anchor.getParent(), JSQualifiedExpression.class)) {
      if (candidate == reference || isSameAccess(candidate, reference, index, key) &&
                                    candidate.getTextRange().getStartOffset() >= anchor.getTextRange().getStartOffset()) {
        // The scan stops at the first matching access that is an assignment target, as in a.b = 1,
        // so no later access is replaced.
        if (candidate.getParent() instanceof JSDefinitionExpression) break;
        occurrences.add(candidate);
      }
    }
    WriteCommandAction.runWriteCommandAction(project, JavaScriptBundle.message("refactoring.destructuring.vars.intention.name"), null, () -> {
      // For qualifier a and pattern {b}, with let as the keyword, the declaration is "let {b} =
      // a;", inserted just before the anchor statement.
      JSStatement declaration = JSPsiElementFactory.createJSStatement(keyword + " " + pattern + " = " + qualifier.getText() + ";", anchor);
      anchor.getParent().addBefore(declaration, anchor);
      for (JSQualifiedExpression occurrence : occurrences) {
        // An occurrence that earlier replacements made invalid is skipped.
        if (occurrence.isValid()) occurrence.replace(JSPsiElementFactory.createJSExpression(name, occurrence));
      }
    }, reference.getContainingFile());
  }

  private static boolean isSameAccess(JSQualifiedExpression candidate, JSQualifiedExpression reference, int index, String key) {
    // An index access matches on the same index, a property access on the same name, and in both
    // cases the qualifiers must be equivalent PSI.
    boolean same = index >= 0
                   ? candidate instanceof JSIndexedPropertyAccessExpression indexer && JSDestructuringIntentionBase.indexOf(indexer) == index
                   : candidate instanceof JSReferenceExpression other && key.equals(other.getReferenceName());
    return same && candidate.getQualifier() != null &&
           PsiEquivalenceUtil.areElementsEquivalent(candidate.getQualifier(), reference.getQualifier());
  }
}
