/*
 * Rewrites an object literal whose property values index the same expression with numeric
 * literals, such as `{x: arr[0], y: arr[1]}`. A destructuring declaration built from those indices
 * and property names is inserted before the enclosing statement, and each property becomes
 * shorthand. checkObjectLiteralForDestructuring finds the qualifying properties and passes them,
 * with the first property's value, to a consumer. isAvailable only records that the consumer was
 * called. invoke stores the result and performs the edit.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.ContainerUtil;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;
import it.unimi.dsi.fastutil.doubles.DoubleOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSObjectLiteralIndexingToArrayDestructuringIntention extends JSDestructuringIntentionBase {

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    // Non-strict search, so the caret element may itself be the literal; invoke relies on
    // isAvailable having found it.
    final JSObjectLiteralExpression literal = PsiTreeUtil.getParentOfType(element, JSObjectLiteralExpression.class, false);
    assert literal != null;

    // Local holder for the values the callback delivers, since a lambda cannot assign the method's
    // local variables.
    final class Data {
      JSExpression myExpression;
      List<JSProperty> myProperties;
    }

    Data data = new Data();

    checkObjectLiteralForDestructuring(literal, (expression, properties) -> {
      data.myExpression = expression;
      data.myProperties = properties;
    });

    // Indices and names are kept in parallel lists in property order, so position i in both refers
    // to the same property.
    DoubleList indices = new DoubleArrayList();
    List<String> names = new ArrayList<>();
    for (JSProperty initializer : data.myProperties) {
      JSIndexedPropertyAccessExpression indexer = (JSIndexedPropertyAccessExpression)initializer.getValue();
      assert indexer != null;
      JSLiteralExpression expression = (JSLiteralExpression)indexer.getIndexExpression();

      assert expression != null;
      double d = toDouble(expression);
      indices.add(d);
      names.add(initializer.getName());
    }

    StringBuilder destructuringString = new StringBuilder("let ");
    appendDestructuringArrayInitializer(indices, names, destructuringString);

    // The right-hand side of the new declaration is the text of what the first collected property
    // indexes into.
    JSExpression qualifier = ((JSIndexedPropertyAccessExpression)data.myExpression).getQualifier();
    assert qualifier != null;

    // The statement is built from text, with the semicolon chosen by the code style settings for
    // this element.
    JSStatement newStatement =
      JSPsiElementFactory.createJSStatement(destructuringString + " = " + qualifier.getText() + JSCodeStyleSettings.getSemicolon(element), element);

    JSStatement statement = PsiTreeUtil.getParentOfType(data.myExpression, JSStatement.class);
    assert statement != null;

    // The declaration goes before the statement holding the indexing, so the new variables exist
    // before the literal that now names them.
    statement.addStatementBefore(newStatement);

    for (JSProperty property : data.myProperties) {
      String name = property.getName();
      assert name != null;
      // Each property is rebuilt from its name alone, so `x: arr[0]` becomes shorthand `x`, which
      // reads the new variable.
      property.replace(JSChangeUtil.createObjectLiteralPropertyFromText(name, property));
    }
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return JavaScriptBundle.message("refactoring.destructuring.vars.intention.replace.shorthand");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;

    JSObjectLiteralExpression literal = PsiTreeUtil.getParentOfType(element, JSObjectLiteralExpression.class, false);
    if (literal == null) return false;

    // The search runs the same way as in invoke, but the callback only sets this flag.
    Ref<Boolean> found = Ref.create(false);
    checkObjectLiteralForDestructuring(literal, (expression, properties) -> found.set(true));
    return found.get();
  }

  private static void checkObjectLiteralForDestructuring(JSObjectLiteralExpression element, PairConsumer<JSExpression, List<JSProperty>> consumer) {
    if (!DialectDetector.hasFeature(element, JSLanguageFeature.DESTRUCTURING_ASSIGNMENT)) return;

    String indexedExpressionString = null;

    List<JSProperty> allPropertiesInScope = new ArrayList<>();
    for (JSProperty propertyDeclaration : element.getProperties()) {
      // Getters, setters, properties that are already shorthand and unnamed properties are never
      // candidates.
      if (propertyDeclaration.isGetProperty() || propertyDeclaration.isSetProperty() || propertyDeclaration.isShorthanded() || propertyDeclaration.getName() == null) {
        continue;
      }
      JSExpression value = propertyDeclaration.getValue();
      // The first valid indexing fixes the text that later properties must match. Properties whose
      // value is not a valid indexing are skipped without breaking the group.
      JSExpression e = checkValidIndexerExpressionInValue(value);
      if (e != null) {
        if (indexedExpressionString == null) {
          allPropertiesInScope.add(propertyDeclaration);
          indexedExpressionString = e.getText();
        }
        else if (indexedExpressionString.equals(e.getText())) {
          allPropertiesInScope.add(propertyDeclaration);
        }
        else {
          // When a different indexed text appears, the group collected so far is checked and
          // scanning stops. This path returns before the reference scan below.
          checkIndexerAndEmitHint(allPropertiesInScope, consumer);
          return;
        }
      }
    }

    final JSStatement ownerStatement = PsiTreeUtil.getParentOfType(element, JSStatement.class);
    if (ownerStatement != null) {
      final String name = indexedExpressionString;
      // No hint is given if a reference elsewhere in the same statement, outside this literal, has
      // a name equal to the collected text.
      if (name != null &&
          SyntaxTraverser.psiTraverser(ownerStatement).filter(JSReferenceExpression.class).filter(reference -> !PsiTreeUtil.isAncestor(element, reference, true) && name.equals(reference.getReferenceName())).first() != null)
        return;
    }

    checkIndexerAndEmitHint(allPropertiesInScope, consumer);
  }

  /**
   * Needs at least two properties, and every one must keep its name when made unique in the
   * statement and must index with a numeric literal. Indices must also be distinct, so `{a: x[0],
   * b: x[0]}` is rejected. The list passed in is always empty on return.
   */
  private static void checkIndexerAndEmitHint(List<JSProperty> allPropertiesInScope, PairConsumer<JSExpression, List<JSProperty>> consumer) {
    if (allPropertiesInScope.isEmpty()) return;
    if (allPropertiesInScope.size() == 1) {
      allPropertiesInScope.remove(0);
      return;
    }
    DoubleList indices = new DoubleArrayList();
    List<JSProperty> allExpressions = new ArrayList<>();
    // Name clashes are checked against the statement that holds the first property.
    JSStatement scope = PsiTreeUtil.getParentOfType(allPropertiesInScope.get(0), JSStatement.class);
    for (JSProperty initializer : allPropertiesInScope) {
      String named = initializer.getName();
      final String newName = named == null ? null : JSNameSuggestionsUtil.ensureUniqueVariableName(named, scope, ContainerUtil.emptyList(), false);
      // A name that would need renaming clashes with an existing one, so the whole group is
      // dropped.
      if (named != null && !named.equals(newName)) {
        allPropertiesInScope.clear();
        return;
      }
      JSIndexedPropertyAccessExpression indexer = (JSIndexedPropertyAccessExpression)initializer.getValue();
      JSLiteralExpression argumentsEnumerableSingleItem =
        indexer == null ? null : ObjectUtils.tryCast(indexer.getIndexExpression(), JSLiteralExpression.class);
      if (argumentsEnumerableSingleItem != null && argumentsEnumerableSingleItem.getExpressionKind(false).isNumeric()) {
        indices.add(toDouble(argumentsEnumerableSingleItem));
        allExpressions.add(initializer);
      }
      else {
        allPropertiesInScope.clear();
        return;
      }
    }
    // The set of distinct indices is smaller than the list exactly when an index repeats, as in
    // `[0, 0]` giving a set of size 1.
    if (new DoubleOpenHashSet(indices.toDoubleArray()).size() != indices.size()) {
      allPropertiesInScope.clear();
      return;
    }
    // The first property's value is handed over as the indexing that locates the statement and the
    // qualifier in invoke.
    consumer.consume(allExpressions.get(0).getValue(), allExpressions);
    allPropertiesInScope.clear();
  }
}
