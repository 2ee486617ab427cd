package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.findUsages.JSReadWriteAccessDetector;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSQualifiedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.containers.MultiMap;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the intentions that turn a variable whose every use reads one of its properties, or
 * one of its indices, into a destructuring: {@code const o = f(); use(o.a, o.b);} becomes
 * {@code const {a, b} = f(); use(a, b);}.
 */
public abstract class JSDestructuringPropagationIntentionBase extends JSDestructuringIntentionBase {
  /** How the uses of a variable read it: all by property name, all by index, or not so (None). */
  protected enum Kind {
    None, Object, Array
  }

  protected abstract @NotNull @IntentionName String getDescription();

  protected abstract boolean isAvailableOnElement(@NotNull PsiElement element, Project project, Editor editor);

  @Override
  public @NotNull String getFamilyName() {
    return getDescription();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // Both the base checks and the dialect's support for destructuring assignment must hold;
    // otherwise the text is left unset and the intention is hidden.
    if (!super.isAvailable(project, editor, element) || !DialectDetector.hasFeature(element, JSLanguageFeature.DESTRUCTURING_ASSIGNMENT)) {
      return false;
    }
    // The text is set before the subclass check, so it is in place whenever that check runs.
    setText(getDescription());
    return isAvailableOnElement(element, project, editor);
  }

  /** What [finder] finds at [element]. */
  protected static @Nullable JSQualifiedExpression findExpression(@NotNull PsiElement element,
                                                                  @NotNull Function<PsiElement, JSQualifiedExpression> finder) {
    return finder.apply(element);
  }

  /** The index access around [element] that reads a whole-number index of a variable, such as {@code arr[0]}. */
  protected static @Nullable JSIndexedPropertyAccessExpression findIndexer(@NotNull PsiElement element) {
    JSIndexedPropertyAccessExpression indexer = PsiTreeUtil.getParentOfType(element, JSIndexedPropertyAccessExpression.class, false);
    // The indexed value must be a plain reference such as arr, not a call or other expression, so
    // that it can be traced to a variable.
    return indexer != null && indexer.getQualifier() instanceof JSReferenceExpression && isValidIndexer(indexer) ? indexer : null;
  }

  /** The property read around [element] on a variable, such as {@code obj.a}. */
  protected static @Nullable JSReferenceExpression findReference(@NotNull PsiElement element) {
    JSReferenceExpression reference = PsiTreeUtil.getParentOfType(element, JSReferenceExpression.class, false);
    return reference != null && reference.getReferenceName() != null && reference.getQualifier() instanceof JSReferenceExpression
           ? reference : null;
  }

  /**
   * A variable that can become a pattern: the only one of its declaration, with a name and a
   * value, and not a pattern already.
   */
  protected static boolean isAcceptableVariable(@Nullable PsiElement element) {
    // Without a name or a value there is nothing to name the pattern after or to take apart.
    if (!(element instanceof JSVariable variable) || variable.getName() == null || variable.getInitializer() == null) return false;
    JSVarStatement statement = variable.getStatement();
    // Only single-variable statements are accepted, because invokeForVariable replaces the whole
    // statement and would drop any other variables declared in it.
    return statement != null && statement.getVariables().length == 1 && !(variable.getParent() instanceof JSDestructuringElement);
  }

  /**
   * How [references] read their variable: Object when each reads a property, Array when each reads a
   * whole-number index, else None (and then, with [showError], says why at [element]). [reads] gets
   * each read under its property name or index.
   */
  protected static @NotNull Kind validateRefs(@NotNull Collection<PsiReference> references,
                                              @NotNull MultiMap<String, JSQualifiedExpression> reads,
                                              Project project, Editor editor, boolean showError, @NotNull PsiElement element) {
    // Stays null until the first use is seen. With no references the result is None.
    Kind kind = null;
    for (PsiReference reference : references) {
      PsiElement usage = reference.getElement();
      PsiElement parent = usage.getParent();
      Kind usageKind = null;
      String key = null;
      // The variable must be the indexed value, not the index: arr[0] counts, but x[arr] does not.
      if (parent instanceof JSIndexedPropertyAccessExpression indexer && indexer.getQualifier() == usage && isValidIndexer(indexer)) {
        usageKind = Kind.Array;
        // The key is the index as a whole number, so an index of 2 gives "2".
        key = String.valueOf((int)indexOf(indexer));
      }
      else if (parent instanceof JSReferenceExpression property && property.getQualifier() == usage && property.getReferenceName() != null) {
        usageKind = Kind.Object;
        key = property.getReferenceName();
      }
      // Any of these makes the result None: a use that is neither form (such as passing the
      // variable whole), a mix of property and index reads, or a use that also writes (such as o.a
      // = 1).
      if (usageKind == null || kind != null && kind != usageKind ||
          JSReadWriteAccessDetector.ourInstance.getExpressionAccess(parent) != ReadWriteAccessDetector.Access.Read) {
        if (showError) {
          CommonRefactoringUtil.showErrorHint(project, editor, JavaScriptBundle.message("refactoring.destructuring.vars.propagate.not.possible",
                                                                                        element.getText()),
                                              JavaScriptBundle.message("refactoring.destructuring.vars.intention.propagate"), null);
        }
        return Kind.None;
      }
      kind = usageKind;
      // The parent is one of the two forms matched above. Repeated reads of one key gather under
      // it.
      reads.putValue(key, (JSQualifiedExpression)parent);
    }
    return kind == null ? Kind.None : kind;
  }

  /**
   * Declares [variable]'s value as the pattern of the properties or indices its uses read, and
   * makes each use read the new variable of its property or index.
   */
  protected static void invokeForVariable(@NotNull Project project, Editor editor, @NotNull JSVariable variable) {
    // Only uses in the variable's own file are searched, so only they are checked and rewritten.
    Collection<PsiReference> references = ReferencesSearch.search(
      variable, variable.getUseScope().intersectWith(GlobalSearchScope.fileScope(variable.getContainingFile()))).findAll();
    // A linked map keeps the order of first reads, so reads of b then a give {b, a}.
    MultiMap<String, JSQualifiedExpression> reads = MultiMap.createLinked();
    Kind kind = validateRefs(references, reads, project, editor, true, variable);
    if (kind == Kind.None) return;

    StringBuilder pattern = new StringBuilder();
    if (kind == Kind.Object) {
      // For example, reads o.a and o.b give "{a, b}".
      pattern.append("{").append(String.join(", ", reads.keySet())).append("}");
    }
    else {
      DoubleList indices = new DoubleArrayList();
      List<String> names = new ArrayList<>();
      for (String key : reads.keySet()) {
        // Keys were written with String.valueOf of an int, so they parse back.
        indices.add(Integer.parseInt(key));
        // Each index gets a new name made of the variable name and the index: arr[0] becomes arr0.
        names.add(variable.getName() + key);
      }
      appendDestructuringArrayInitializer(indices, names, pattern);
    }

    // Uses are rewritten before the statement is replaced, because the loop still needs
    // variable.getName() from the old declaration.
    for (String key : reads.keySet()) {
      String name = kind == Kind.Object ? key : variable.getName() + key;
      for (JSQualifiedExpression read : reads.get(key)) {
        read.replace(JSPsiElementFactory.createJSExpression(name, read));
      }
    }
    JSVarStatement statement = variable.getStatement();
    JSExpression initializer = variable.getInitializer();
    JSStatement declaration = JSPsiElementFactory.createJSStatement(
      statement.getVarKeyword().getText() + " " + pattern + " = " + initializer.getText() + ";", statement);
    statement.replace(declaration);
  }
}
