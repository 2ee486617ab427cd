package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;
import it.unimi.dsi.fastutil.doubles.DoubleOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the intentions that merge consecutive declarations, each of one variable that takes a
 * part of the same value, into one destructuring declaration: {@code const a = arr[0]; const b = arr[1];}
 * becomes {@code const [a, b] = arr;}. A subclass tells which initializer takes a part of what value
 * and writes the pattern.
 */
public abstract class JSStatementDestructuringIntentionBase extends JSDestructuringIntentionBase {
  /** The declared variables of a run of consecutive statements, and the value whose parts they take. */
  protected static final class Data {
    /**
     * These are the JSVariable items in statement order; doInvoke casts them back.
     */
    final @NotNull List<PsiElement> myAllItems;
    final @NotNull JSExpression mySource;

    Data(@NotNull List<PsiElement> allItems, @NotNull JSExpression source) {
      myAllItems = allItems;
      mySource = source;
    }
  }

  /** The value whose part [initializer] takes, or null when it takes none. */
  protected abstract @Nullable JSExpression checkValidExpressionInValue(@Nullable JSExpression initializer);

  /**
   * Writes the pattern: [indices] are the array positions of the parts, [propertyData] their
   * property names, default values and initializer texts, in the order of [leftHandSides].
   */
  protected abstract void appendDestructuringInitializer(DoubleList indices,
                                                         List<String> leftHandSides,
                                                         List<Triple<String, String, String>> propertyData,
                                                         StringBuilder destructuringString);

  /** The value that the pattern takes apart: by default the value whose parts the items take. */
  protected @Nullable JSExpression createInitializer(List<PsiElement> allIndexersInScope) {
    // Takes the first item's initializer. Subclasses may supply a different value.
    return checkValidExpressionInValue(getInitializer(allIndexersInScope.get(0)));
  }

  /** Whether the items may be merged; every run of two or more may unless a subclass says otherwise. */
  protected boolean validateData(Data data) {
    return true;
  }

  protected static @Nullable JSExpression getInitializer(@NotNull PsiElement item) {
    return item instanceof JSInitializerOwner ? ((JSInitializerOwner)item).getInitializer() : null;
  }

  /** Whether [expression] is a whole initializer of a variable, not part of a larger expression. */
  protected static boolean isTopLevel(@NotNull PsiElement expression) {
    PsiElement parent = expression.getParent();
    // Initializers nested inside a larger expression are excluded, so the whole statement can be
    // replaced.
    return parent instanceof JSVariable && ((JSVariable)parent).getInitializer() == expression;
  }

  /** The index access around [element], such as {@code arr[0]}. */
  protected static @Nullable JSExpression findIndexer(@NotNull PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, JSIndexedPropertyAccessExpression.class, false);
  }

  /** The initializer around [element] that reads a property: a reference such as {@code a.b}, or a conditional over one. */
  protected static @Nullable JSExpression findReference(@NotNull PsiElement element) {
    JSExpression expression = PsiTreeUtil.getParentOfType(element, JSExpression.class, false);
    while (expression != null && !isTopLevel(expression)) expression = PsiTreeUtil.getParentOfType(expression, JSExpression.class, true);
    return expression instanceof JSReferenceExpression || expression instanceof JSConditionalExpression ? expression : null;
  }

  /**
   * The initializer that [finder] finds at [element], or in the initializer of the variable that
   * [element] is in; it counts only when it is a whole initializer.
   */
  protected @Nullable JSExpression findExpression(@NotNull PsiElement element, @NotNull Function<PsiElement, JSExpression> finder) {
    JSExpression expression = finder.apply(element);
    if (expression == null) {
      JSVariable variable = PsiTreeUtil.getParentOfType(element, JSVariable.class, false);
      JSExpression initializer = variable != null ? variable.getInitializer() : null;
      // Lets the intention work with the caret on the variable's name, not just inside its
      // initializer.
      if (initializer != null) expression = finder.apply(initializer);
    }
    return expression != null && isTopLevel(expression) ? expression : null;
  }

  protected boolean checkAvailable(@Nullable JSExpression expression, @NotNull Project project) {
    // Available only when a run of two or more can be collected.
    return expression != null && collect(expression) != null;
  }

  /**
   * The run around [expression]'s statement: the consecutive statements of the same keyword, each
   * declaring one variable whose initializer takes a part of the same value (or, where an initializer
   * is itself the value, such as an awaited promise, one whose initializer is a value too). A run needs
   * two such statements, and index accesses in it must read different indices.
   */
  private @Nullable Data collect(@NotNull JSExpression expression) {
    // The expression must be a whole initializer, as findExpression gives, so its parent is the
    // variable.
    JSVariable variable = (JSVariable)expression.getParent();
    JSVarStatement statement = variable.getStatement();
    JSExpression source = checkValidExpressionInValue(expression);
    // Null means the initializer is itself the value. In that case every statement in the run must
    // also be its own value, rather than parts compared by text.
    String sourceText = source == expression ? null : source == null ? "" : source.getText();
    if (statement == null || source == null || !isPart(statement, statement.getVarKeyword(), sourceText)) return null;

    JSVarStatement first = statement;
    // Walks back over whitespace and comments to find the first statement of the run.
    for (PsiElement previous = PsiTreeUtil.skipWhitespacesAndCommentsBackward(first);
         previous instanceof JSVarStatement && isPart((JSVarStatement)previous, statement.getVarKeyword(), sourceText);
         previous = PsiTreeUtil.skipWhitespacesAndCommentsBackward(previous)) {
      first = (JSVarStatement)previous;
    }
    List<PsiElement> items = new ArrayList<>();
    DoubleOpenHashSet indices = new DoubleOpenHashSet();
    // Walks forward from the first statement, so the run also includes statements after the one at
    // the caret.
    for (PsiElement next = first;
         next instanceof JSVarStatement && isPart((JSVarStatement)next, statement.getVarKeyword(), sourceText);
         next = PsiTreeUtil.skipWhitespacesAndCommentsForward(next)) {
      JSVariable item = ((JSVarStatement)next).getVariables()[0];
      // A repeated index, as in a = arr[0]; b = arr[0], rejects the whole run, since one pattern
      // slot cannot be bound twice.
      if (getInitializer(item) instanceof JSIndexedPropertyAccessExpression indexer && !indices.add(indexOf(indexer))) return null;
      items.add(item);
    }
    // A lone statement gives nothing to merge.
    if (items.size() < 2) return null;
    // isPart has already checked that this initializer has a value, so it is not null.
    Data data = new Data(items, Objects.requireNonNull(checkValidExpressionInValue(getInitializer(items.get(0)))));
    return validateData(data) ? data : null;
  }

  /** Whether [statement] belongs to the run: the value its variable takes a part of has [sourceText], or is the initializer itself when that is null. */
  private boolean isPart(@NotNull JSVarStatement statement, @Nullable JSVarStatement.VarKeyword keyword, @Nullable String sourceText) {
    JSVariable[] variables = statement.getVariables();
    // Runs never mix keywords, so const and let statements stay apart.
    if (statement.getVarKeyword() != keyword || variables.length != 1 || variables[0].getName() == null) return false;
    JSExpression initializer = variables[0].getInitializer();
    JSExpression source = checkValidExpressionInValue(initializer);
    // Values are compared by text, so the same value written differently ends the run.
    return source != null && (sourceText == null ? source == initializer : sourceText.equals(source.getText()));
  }

  /** Replaces the run around [expression] with one declaration of the pattern. */
  protected void doInvoke(@Nullable JSExpression expression, @NotNull Project project, Editor editor) {
    // The run is collected again at invocation, so it reflects the current tree.
    Data data = expression == null ? null : collect(expression);
    if (data == null) return;
    DoubleList indices = new DoubleArrayList();
    List<String> leftHandSides = new ArrayList<>();
    List<Triple<String, String, String>> propertyData = new ArrayList<>();
    for (int i = 0; i < data.myAllItems.size(); i++) {
      JSVariable item = (JSVariable)data.myAllItems.get(i);
      JSExpression initializer = item.getInitializer();
      leftHandSides.add(item.getName());
      // Items that are not index accesses use their position in the run: the third item gets 2.
      indices.add(initializer instanceof JSIndexedPropertyAccessExpression indexer ? indexOf(indexer) : i);
      propertyData.add(propertyOf(initializer, data.mySource.getText()));
    }
    StringBuilder pattern = new StringBuilder();
    appendDestructuringInitializer(indices, leftHandSides, propertyData, pattern);
    // Computed before any statement is deleted, while the first item is still in the tree.
    JSExpression value = createInitializer(data.myAllItems);
    JSVarStatement first = ((JSVariable)data.myAllItems.get(0)).getStatement();
    // For example: "const [a, b] = arr;".
    String text = first.getVarKeyword().getText() + " " + pattern + " = " + (value != null ? value : data.mySource).getText() + ";";
    JSStatement merged = JSPsiElementFactory.createJSStatement(text, first);
    // The first statement stays in place as the spot the merged declaration replaces.
    for (PsiElement item : data.myAllItems.subList(1, data.myAllItems.size())) {
      ((JSVariable)item).getStatement().delete();
    }
    first.replace(merged);
  }

  /**
   * The property that [initializer] reads from the value [sourceText]: its name, the default value
   * when a conditional gives one where the property is undefined, and the initializer's text.
   */
  private static @NotNull Triple<String, String, String> propertyOf(@Nullable JSExpression initializer, @NotNull String sourceText) {
    if (initializer instanceof JSConditionalExpression conditional) {
      JSExpression thenBranch = conditional.getThenBranch();
      // Whichever branch reads a property of the value supplies the name, and the other branch is
      // the default. c ? src.a : 5 with value src gives ("a", "5", its text).
      boolean thenReads = thenBranch instanceof JSReferenceExpression reference && reference.getQualifier() != null &&
                          sourceText.equals(reference.getQualifier().getText());
      JSExpression read = thenReads ? thenBranch : conditional.getElseBranch();
      JSExpression defaultValue = thenReads ? conditional.getElseBranch() : thenBranch;
      return new Triple<>(read instanceof JSReferenceExpression reference ? reference.getReferenceName() : null,
                          defaultValue != null ? defaultValue.getText() : null, initializer.getText());
    }
    // The name is null when the initializer is not a property reference, such as an index access.
    String name = initializer instanceof JSReferenceExpression reference ? reference.getReferenceName() : null;
    return new Triple<>(name, null, initializer != null ? initializer.getText() : null);
  }
}
