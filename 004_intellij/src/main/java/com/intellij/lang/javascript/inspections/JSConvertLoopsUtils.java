/*
 * Converts JavaScript loops between three forms in the PSI tree: `forEach`/`map` calls become
 * indexed or `for...of` loops, `for...of` loops become indexed loops, and indexed loops become
 * `forEach` calls. New loops start as formatted text templates parsed by JSPsiElementFactory. They
 * are then filled by copying the old body and inserting item or index declarations right after the
 * block's opening brace. ArrayFunctionInfo and ArrayFunctionParameter record a callback's first
 * two parameters and pick names that do not clash in the target scope. Two recursive visitors work
 * on `collection[index]` accesses: one decides whether a loop body may move into a callback, and
 * the other collects those accesses so they can be replaced by the item name.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.findUsages.JSReadWriteAccessDetector;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSBreakStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSContinueStatement;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSForStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLabeledStatement;
import com.intellij.lang.javascript.psi.JSLoopStatement;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSStatementWithLabelReference;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.JSYieldExpression;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.util.ExpressionUtil;
import com.intellij.lang.javascript.psi.util.JSTreeUtil;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.util.JSFunctionsRefactoringUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless holder of static helpers. The constants below are String.format patterns, and each
 * method fills their %s slots in the order listed in the comment on that constant.
 */
public final class JSConvertLoopsUtils {
  /**
   * Slots are index, index, length expression, index. For index "i" and collection "arr" the
   * result is `for (let i = 0; i < arr.length; i++){}`, so the counter is always declared with
   * `let`.
   */
  @NotNull
  private static final String INDEXED_FOR_IN_TEXT = "for (let %s = 0; %s < %s; %s++){}";
  /**
   * Slots are keyword, item, collection. For "const", "item" and "arr" the result is `for (const
   * item of arr) {}`, and the empty block is filled or replaced afterwards.
   */
  @NotNull
  private static final String FOR_OF_TEXT = "for (%s %s of %s) {}";
  /**
   * Slots are keyword, index name, collection, item and semicolon, giving for example `const i =
   * arr.indexOf(item);`. A `for...of` loop has no counter, so the index is recovered this way.
   */
  @NotNull
  private static final String INDEX_TEXT = "%s %s = %s.indexOf(%s)%s";
  /**
   * Has no keyword slot, so addItemStatementText prepends one only when the item must be declared.
   * Slots are item, collection, index and semicolon, giving `x = arr[i];` or, with a keyword, `let
   * x = arr[i];`.
   */
  @NotNull
  private static final String ITEM_TEXT = "%s = %s[%s]%s";
  /**
   * Base name for the item variable when neither a callback parameter nor an existing declaration
   * supplies one. Callers usually pass it through ensureUniqueVariableName.
   */
  @NotNull
  private static final String ITEM_DEFAULT_NAME = "item";
  /**
   * Base name for a counter. It is made unique in the target scope before use.
   */
  @NotNull
  private static final String INDEX_DEFAULT_NAME = "i";

  /**
   * Builds a detached indexed loop from its text. The collection text is pasted as is, with
   * ".length" appended, so "arr" yields `i < arr.length`. The cast is safe because the factory is
   * asked for a JSForStatement.
   */
  @NotNull
  private static JSLoopStatement getPlainIndexedForInStatement(@NotNull String collectionExpressionText,
                                                               @NotNull String indexText,
                                                               @NotNull PsiElement context) {
    String collectionExpressionLengthText = collectionExpressionText + ".length";
    String text = String.format(INDEXED_FOR_IN_TEXT, indexText, indexText, collectionExpressionLengthText, indexText);
    JSLoopStatement statement = (JSLoopStatement)JSPsiElementFactory.createJSStatement(text, context, JSForStatement.class);
    return statement;
  }

  /**
   * Builds a detached `for...of` loop from FOR_OF_TEXT. JSForInStatement is the PSI type that
   * represents `for...of` here.
   */
  @NotNull
  private static JSLoopStatement createPlainForInStatement(@NotNull String collectionExpressionText,
                                                           @NotNull String itemText,
                                                           @NotNull String varKeyword,
                                                           @NotNull PsiElement context) {
    String text = String.format(FOR_OF_TEXT, varKeyword, itemText, collectionExpressionText);
    JSLoopStatement statement = (JSLoopStatement)JSPsiElementFactory.createJSStatement(text, context, JSForInStatement.class);
    return statement;
  }

  /**
   * Fills the body of a new loop from a forEach call and returns the block that now belongs to the
   * loop, which may differ from the block passed in. Anything other than a call is returned
   * untouched.
   */
  @NotNull
  private static JSBlockStatement updateArrayForEachCallBody(@NotNull JSElement expression,
                                                             @NotNull ArrayFunctionInfo functionInfo,
                                                             @NotNull JSBlockStatement loopBody) {
    if (!(expression instanceof JSCallExpression)) {
      return loopBody;
    }
    else if (((JSCallExpression)expression).getArguments()[0] instanceof JSReferenceExpression) {
      // A callback passed by name is called once per iteration with the new parameter names. For
      // `arr.forEach(log)` where `log` takes `(v, k)`, the statement `log(v,k);` is inserted after
      // the opening brace.
      JSStatement callStatement = createFunctionCallStatementFromReference((JSCallExpression)expression, functionInfo.buildParametersToString());
      JSChangeUtil.doAddAfter(loopBody, callStatement, loopBody.getFirstChild());
    }
    else {
      // Parameter references in the original callback are renamed first, so the copied body
      // already uses names that do not clash in the loop's scope.
      functionInfo.renameParameterUsages();
      loopBody = JSFunctionsRefactoringUtil.copyFunctionBody(functionInfo.getDeclaration(), loopBody);
      // A `return` in a callback only ends the current element, so returns must be turned into
      // `continue` or expression statements to keep the same flow inside a loop.
      replaceReturnWithContinue(loopBody);
    }
    return loopBody;
  }

  /**
   * Fills the body of a new loop so that it pushes each mapped value into
   * `outputCollectionReference`. It changes the body in place and returns nothing.
   */
  private static void updateArrayMapCallBody(@NotNull String outputCollectionReference,
                                               @NotNull JSElement expression,
                                               @NotNull ArrayFunctionInfo functionInfo,
                                               @NotNull JSBlockStatement loopBody) {
    if (!(expression instanceof JSCallExpression)) {
      return;
    }
    else if (((JSCallExpression)expression).getArguments()[0] instanceof JSReferenceExpression) {
      // A callback given by name is wrapped as `out.push(fn(item,i));`. The expression form,
      // without a semicolon, can be nested as the push argument.
      JSExpression callExpression = createFunctionCallExpressionFromReference((JSCallExpression)expression, functionInfo.buildParametersToString());
      JSStatement arrayMethodCall = createArrayMethodCall(outputCollectionReference, callExpression, "push");
      JSChangeUtil.doAddAfter(loopBody, arrayMethodCall, loopBody.getFirstChild());
    }
    else {
      functionInfo.renameParameterUsages();
      // The copied body is edited while detached and only swaps in for the loop body at the end.
      JSBlockStatement functionBody = JSFunctionsRefactoringUtil.copyFunctionBody(functionInfo.getDeclaration(), loopBody);
      Collection<JSReturnStatement> returnStatements = getReturnStatements(functionBody);
      // Only bodies with exactly one return are converted. With several returns, or with one that
      // has no expression, the method stops early and the loop body stays as created, although the
      // renames above have already been applied to the callback.
      if (returnStatements.size() > 1) {
        return;
      }
      JSReturnStatement returnStatement = ContainerUtil.getFirstItem(returnStatements);
      if (returnStatement == null) return;
      JSExpression returnExpression = returnStatement.getExpression();
      if (returnExpression == null) return;
      JSStatement arrayMethodCall = createArrayMethodCall(outputCollectionReference, returnExpression, "push");
      // The single `return expr;` becomes `out.push(expr);`, so `return x * 2;` turns into
      // `result.push(x * 2);`.
      returnStatement.replace(arrayMethodCall);
      loopBody.replace(functionBody);
    }
  }

  /**
   * Builds `collection.method(arg);` as a statement, with the semicolon set by code style. For
   * "result", `x*2` and "push" it gives `result.push(x*2);`.
   */
  @NotNull
  private static JSStatement createArrayMethodCall(@NotNull String collectionExpression,
                                                    @NotNull JSExpression argumentExpression,
                                                    @NotNull String methodName) {
    String callText = String.format("%s.%s(%s)%s", collectionExpression, methodName, argumentExpression.getText(),
                                    JSCodeStyleSettings.getSemicolon(argumentExpression));
    return JSPsiElementFactory.createJSStatement(callText, argumentExpression);
  }

  /**
   * Statement form of calling the call's first argument by its source text with the given argument
   * list. The caller must make sure the call has at least one argument.
   */
  @NotNull
  private static JSStatement createFunctionCallStatementFromReference(@NotNull JSCallExpression expression,
                                                                       @NotNull String argumentsText) {
    String callText = String.format("%s(%s)%s", expression.getArguments()[0].getText(), argumentsText,
                                    JSCodeStyleSettings.getSemicolon(expression)
    );
    return JSPsiElementFactory.createJSStatement(callText, expression);
  }

  /**
   * Expression form of the same call with no trailing semicolon, so it can be embedded in another
   * expression such as a push call.
   */
  @NotNull
  private static JSExpression createFunctionCallExpressionFromReference(@NotNull JSCallExpression expression,
                                                                         @NotNull String argumentsText) {
    String callText = String.format("%s(%s)", expression.getArguments()[0].getText(), argumentsText);
    return JSPsiElementFactory.createJSExpression(callText, expression);
  }

  /**
   * Inserts the INDEX_TEXT declaration as the first statement of a `for...of` body. Note that the
   * index text comes before the item text in both the parameters and the pattern.
   */
  public static void addIndexStatementText(@NotNull String indexText,
                                            @NotNull String itemText,
                                            @NotNull String collectionExpressionText,
                                            @NotNull JSBlockStatement forOfBlockBody,
                                            @NotNull JSVarStatement.VarKeyword keyword) {
    String indexStatementText = String.format(INDEX_TEXT,
                                              keyword.getText(),
                                              indexText,
                                              collectionExpressionText,
                                              itemText,
                                              JSCodeStyleSettings.getSemicolon(forOfBlockBody)
    );
    JSStatement indexStatement = JSPsiElementFactory.createJSStatement(indexStatementText, forOfBlockBody);
    // getFirstChild of a block is its opening brace, so adding after it makes the new statement
    // run first in each iteration.
    JSChangeUtil.doAddAfter(forOfBlockBody, indexStatement, forOfBlockBody.getFirstChild());
  }

  /**
   * Rewrites returns that belong directly to the block. A bare `return;` becomes `continue;`. A
   * `return expr;` becomes `expr;`, which keeps any side effects of the expression but drops its
   * value, since forEach ignores the value anyway.
   */
  public static void replaceReturnWithContinue(@NotNull JSBlockStatement forOfBlockBody) {
    String semicolon = JSCodeStyleSettings.getSemicolon(forOfBlockBody);
    for (JSReturnStatement returnStatement : getReturnStatements(forOfBlockBody)) {
      JSExpression returnExpression = returnStatement.getExpression();
      if (returnExpression == null) {
        JSStatement breakStatement =
          JSPsiElementFactory.createJSStatement("continue" + semicolon, returnStatement);
        returnStatement.replace(breakStatement);
        continue;
      }
      JSStatement expressionStatement = JSPsiElementFactory.createJSStatement(returnExpression.getText() + semicolon, returnStatement);
      returnStatement.replace(expressionStatement);
    }
  }

  /**
   * Collects `return` statements in walk order. Nested functions and lambdas are skipped, so
   * returns that belong to inner functions are left out and never rewritten.
   */
  @NotNull
  public static Collection<JSReturnStatement> getReturnStatements(@NotNull JSBlockStatement forOfBlockBody) {
    List<JSReturnStatement> returnStatements = new ArrayList<>();
    forOfBlockBody.accept(new JSRecursiveWalkingElementSkippingNestedFunctionsVisitor() {
      @Override
      protected boolean skipLambdas() {
        return true;
      }

      @Override
      public void visitJSReturnStatement(@NotNull JSReturnStatement node) {
        super.visitJSReturnStatement(node);
        returnStatements.add(node);
      }
    });
    return returnStatements;
  }

  /**
   * A null keyword means the item variable already exists outside the loop, so a plain assignment
   * is emitted. For item "x", index "i", collection "arr" and LET it inserts `let x = arr[i];`
   * after the opening brace.
   */
  private static void addItemStatementText(@NotNull String itemText,
                                           @NotNull String indexText,
                                           @NotNull String collectionExpressionText,
                                           @NotNull JSStatement forOfBlockBody,
                                           @Nullable JSVarStatement.VarKeyword keyword) {
    String semicolon = JSCodeStyleSettings.getSemicolon(forOfBlockBody);
    String declarationText = keyword != null ? keyword.getText() + " " + ITEM_TEXT : ITEM_TEXT;
    String itemStatementText = String.format(declarationText, itemText, collectionExpressionText, indexText, semicolon);
    JSStatement itemStatement = JSPsiElementFactory.createJSStatement(itemStatementText, forOfBlockBody);
    JSChangeUtil.doAddAfter(forOfBlockBody, itemStatement, forOfBlockBody.getFirstChild());
  }

  /**
   * Returns the qualifier of the called member, for example `arr` for `arr.forEach(cb)`. It
   * returns null when the callee is unqualified or is not a reference.
   */
  @Nullable
  public static JSExpression getCollectionExpression(@NotNull JSCallExpression callExpression) {
    final JSExpression methodExpression = callExpression.getMethodExpression();
    if (!(methodExpression instanceof JSReferenceExpression referenceExpression)) return null;
    return referenceExpression.getQualifier();
  }

  /**
   * Reads the first argument, so the call must have one. An inline function expression is returned
   * as is, a reference is resolved and narrowed to a function, and any other argument gives null.
   */
  @Nullable
  public static JSFunction getFunction(@NotNull JSCallExpression callExpression) {
    JSExpression argument = callExpression.getArguments()[0];
    if (argument instanceof JSFunctionExpression) {
      return (JSFunctionExpression)argument;
    }
    if (argument instanceof JSReferenceExpression) {
      return JSPsiImplUtils.getPossibleFunction(((JSReferenceExpression)argument).resolve());
    }
    return null;
  }

  /**
   * Same precondition as getFunction: the call needs at least one argument.
   */
  public static boolean isCalledWithFunctionReference(@NotNull JSCallExpression callExpression) {
    JSExpression argument = callExpression.getArguments()[0];
    return argument instanceof JSReferenceExpression;
  }

  public static boolean isForEachCall(@Nullable JSCallExpression callExpression) {
    return isArrayMethodCall(callExpression, "forEach");
  }

  public static boolean isMapCall(@Nullable JSCallExpression callExpression) {
    return isArrayMethodCall(callExpression, "map");
  }

  /**
   * Checks the shape first: the callee must be `q.memberName` with a qualifier and exactly one
   * argument, so `arr.forEach(cb, thisArg)` is rejected. Only then is the qualifier's type checked
   * to see whether it supports the member.
   */
  private static boolean isArrayMethodCall(@Nullable JSCallExpression callExpression, @NotNull String memberName) {
    if (callExpression == null) return false;

    final JSExpression methodExpression = callExpression.getMethodExpression();
    boolean methodSignatureIsSuitable = methodExpression instanceof JSReferenceExpression
                                        && memberName.equals(((JSReferenceExpression)methodExpression).getReferenceName())
                                        && (((JSReferenceExpression)methodExpression).getQualifier() != null)
                                        && callExpression.getArguments().length == 1;
    if (!methodSignatureIsSuitable) return false;
    final JSExpression expression = ((JSReferenceExpression)methodExpression).getQualifier();
    final JSType type = JSResolveUtil.getExpressionJSType(expression);
    return hasMemberInArrayLike(type, memberName);
  }

  /**
   * A type that is unknown or any is accepted optimistically. Any other type must be an array or
   * one of the named array-like types, and must also declare `memberName`.
   */
  public static boolean hasMemberInArrayLike(@Nullable JSType type,
                                              @NotNull String memberName) {
    if (JSTypeUtils.isNullOrAny(type)) return true;
    if (!isArrayType(type) && !isTypeWithNames(type, JSCommonTypeNames.ARRAY_LIKE_TYPES)) return false;
    return type.asRecordType().hasProperty(memberName);
  }

  /**
   * A generic type such as `Array<T>` is unwrapped to its base type so that its name can be
   * compared.
   */
  public static boolean isTypeWithNames(@Nullable JSType type, @NotNull Set<String> expectedTypes) {
    if (type instanceof JSGenericTypeImpl) {
      type = ((JSGenericTypeImpl)type).getType();
    }

    return JSNamedType.isNamedTypeWithNames(type, expectedTypes);
  }

  /**
   * Builds, but does not insert, an indexed loop equal to the given `for...of`. When the
   * collection, the body or the loop variable is missing, the input statement itself is returned,
   * so callers can spot failure by identity. `for (const x of arr) {...}` becomes `for (let i = 0;
   * i < arr.length; i++){ const x = arr[i]; ...}`.
   */
  @NotNull
  public static JSStatement getIndexedStatementFromForOf(@NotNull JSForInStatement forInStatement) {
    JSExpression collectionExpression = forInStatement.getCollectionExpression();
    if (collectionExpression == null) {
      return forInStatement;
    }

    JSStatement oldBodyBlock = forInStatement.getBody();
    if (oldBodyBlock == null) {
      return forInStatement;
    }
    String collectionExpressionText = collectionExpression.getText();

    // `for (x of arr)` assigns to an existing variable, so no keyword is emitted. A declaration
    // keeps its own keyword and declaration text, including any destructuring pattern.
    boolean needKeyword = true;
    String itemText;
    JSVarStatement declarationStatement = forInStatement.getVarDeclaration();
    if (declarationStatement == null) {
      JSExpression variableExpression = forInStatement.getVariableExpression();
      if (variableExpression == null) {
        return forInStatement;
      }
      itemText = variableExpression.getText();
      needKeyword = false;
    }
    else {
      itemText = declarationStatement.getDeclarations()[0].getText();
    }

    JSVarStatement.VarKeyword keyword = needKeyword ? declarationStatement.getVarKeyword() : null;
    // The counter name starts from "i" and is made unique at the loop's position, so it cannot
    // shadow a name the body uses.
    String indexTextWithoutType =
      JSNameSuggestionsUtil.ensureUniqueVariableName(INDEX_DEFAULT_NAME, forInStatement, new HashSet<>(), false);
    JSLoopStatement plainIndexedForInStatement =
      getPlainIndexedForInStatement(collectionExpressionText, indexTextWithoutType, forInStatement);
    JSStatement forOfBlockBody = plainIndexedForInStatement.getBody();
    // The loop comes from a template that always has a block, so its body exists.
    assert (forOfBlockBody != null);
    // the old body is copied so that the original statement stays untouched
    forOfBlockBody = JSChangeUtil.replaceStatement(forOfBlockBody, (JSStatement)oldBodyBlock.copy());
    addItemStatementText(itemText, indexTextWithoutType, collectionExpressionText, forOfBlockBody, keyword);
    return plainIndexedForInStatement;
  }

  /**
   * Builds, but does not insert, a loop equal to a forEach call. It returns null when the call has
   * no qualifier. Once the body is filled, a partly built loop may still be returned if a
   * parameter name cannot be obtained.
   */
  @Nullable
  public static JSStatement getForInStatementFromForEachCall(@NotNull JSCallExpression callExpression,
                                                             @NotNull JSFunction function,
                                                             @NotNull JSConvertLoopsUtils.LoopType loopType) {
    JSExpression expression = getCollectionExpression(callExpression);
    if (expression == null) {
      return null;
    }

    String collectionExpressionText = expression.getText();

    ArrayFunctionInfo arrayFunctionInfo = getArrayFunctionInfo(function, callExpression);
    ArrayFunctionParameter item = arrayFunctionInfo.getItem();
    ArrayFunctionParameter index = arrayFunctionInfo.getIndex();

    if ((item == null) || (index == null)) return null;

    // Keywords are computed before the body update below, because that update replaces the
    // references to the original parameters that these searches look at.
    JSVarStatement.VarKeyword itemKeyword = getDeclarationKeywordFromUsages(item.getOriginalElement());
    JSVarStatement.VarKeyword indexKeyword = getDeclarationKeywordFromUsages(index.getOriginalElement());

    JSLoopStatement loopStatement = createEmptyLoopStatement(arrayFunctionInfo, collectionExpressionText, loopType);
    JSBlockStatement forOfBlockBody = Objects.requireNonNull((JSBlockStatement)loopStatement.getBody());
    forOfBlockBody = updateArrayForEachCallBody(callExpression, arrayFunctionInfo, forOfBlockBody);

    // A `for...of` loop gives the item but not the index. If the callback declared an index, it is
    // rebuilt with indexOf and defaults to `const`. `arr.forEach((x, i) => {...})` becomes `for
    // (const x of arr) { const i = arr.indexOf(x); ...}`.
    if (arrayFunctionInfo.isIndexSpecified() && loopType == LoopType.FOR_OF) {
      String declaration = index.getNewVariableDeclaration();
      String reference = item.getNewReference();

      if ((declaration == null) || (reference == null)) return loopStatement;

      addIndexStatementText(declaration, reference, collectionExpressionText, forOfBlockBody, ObjectUtils.coalesce(indexKeyword, JSVarStatement.VarKeyword.CONST));
    }
    // An indexed loop gives the counter but not the item. If the callback declared an item, it is
    // declared from `collection[index]` with a keyword chosen from how the parameter was used.
    if (arrayFunctionInfo.isItemSpecified() && loopType == LoopType.INDEXED) {
      String declaration = item.getNewVariableDeclaration();
      String reference = index.getNewReference();
      if ((declaration == null) || (reference == null)) return loopStatement;

      addItemStatementText(declaration, reference, collectionExpressionText, forOfBlockBody, itemKeyword);
    }

    return loopStatement;
  }

  /**
   * Picks the keyword for a variable that replaces a parameter. It returns `var` when the dialect
   * lacks let/const. Otherwise it returns `let` if any reference to the element is not a pure
   * read, and `const` if all are reads. A null element gives null.
   */
  @Nullable
  private static JSVarStatement.VarKeyword getDeclarationKeywordFromUsages(@Nullable PsiElement element) {
    if (element == null) return null;
    final DialectOptionHolder dialect = DialectDetector.dialectOfElement(element);
    if (dialect == null || !dialect.hasFeature(JSLanguageFeature.LET_DEFINITIONS)) {
      return JSVarStatement.VarKeyword.VAR;
    }
    else {
      final Boolean hasWriteAccess =
        ReferencesSearch.search(element).anyMatch(
          ref -> JSReadWriteAccessDetector.ourInstance.getReferenceAccess(element, ref) != ReadWriteAccessDetector.Access.Read);
      return hasWriteAccess ? JSVarStatement.VarKeyword.LET : JSVarStatement.VarKeyword.CONST;
    }
  }

  /**
   * Replaces `const out = arr.map(f);` with `const out = [];` followed by a loop that pushes each
   * mapped value. The first variable of the statement is taken to hold the map result.
   */
  public static void replaceMapCallWithForInStatement(@NotNull JSVarStatement varStatement,
                                                      @NotNull JSCallExpression callExpression,
                                                      @NotNull JSFunction function,
                                                      @NotNull JSConvertLoopsUtils.LoopType loopType) {
    JSExpression expression = getCollectionExpression(callExpression);
    if (expression == null) {
      return;
    }

    String collectionExpressionText = expression.getText();

    ArrayFunctionInfo arrayFunctionInfo = getArrayFunctionInfo(function, callExpression);
    Pair<String, JSStatement> arrayInitializer = createEmptyArrayInitializer(varStatement);
    JSLoopStatement loopStatement = createEmptyLoopStatement(arrayFunctionInfo, collectionExpressionText, loopType);

    JSBlockStatement loopBody = Objects.requireNonNull((JSBlockStatement)loopStatement.getBody());
    // The loop body is completed while the loop is still detached.
    updateArrayMapCallBody(arrayInitializer.first, callExpression, arrayFunctionInfo, loopBody);

    // The empty array declaration is inserted before `varStatement` while it is still in the tree
    // to act as the anchor. Only then is the statement replaced by the loop.
    JSChangeUtil.doAddBefore(varStatement.getParent(), arrayInitializer.second, varStatement);
    varStatement.replace(loopStatement);
  }

  /**
   * Creates the empty loop header for the chosen LoopType, parsed in the context of the callback
   * function. FOR_OF needs the item slot and INDEXED needs the index slot. getArrayFunctionInfo
   * always fills both, so the asserts hold for its results.
   */
  @NotNull
  private static JSLoopStatement createEmptyLoopStatement(@NotNull ArrayFunctionInfo arrayFunctionInfo,
                                                          @NotNull String collectionExpressionText,
                                                          @NotNull JSConvertLoopsUtils.LoopType loopType) {
    final JSFunction function = arrayFunctionInfo.getDeclaration();
    final JSLoopStatement loopStatement;
    switch (loopType) {
      case FOR_OF -> {
        final ArrayFunctionParameter item = arrayFunctionInfo.getItem();
        assert item != null;

        final JSParameterListElement itemElement = item.getOriginalElement();
        final TreeElement node = ObjectUtils.tryCast(itemElement != null ? itemElement.getNode(): null, TreeElement.class);
        // The item is declared with `let` only when JSTreeUtil reports local reassignments of the
        // parameter node, and with `const` otherwise. A parameter with no PSI node is treated as
        // never reassigned.
        final boolean hasAssignmentsOfCurrentScopeOnly = node != null && JSTreeUtil.hasLocalReassignments(node, true);
        loopStatement = createPlainForInStatement(collectionExpressionText, Objects.requireNonNull(item.getNewReference()), hasAssignmentsOfCurrentScopeOnly ? "let" : "const", function);
      }
      case INDEXED -> {
        final ArrayFunctionParameter index = arrayFunctionInfo.getIndex();
        assert index != null;
        loopStatement = getPlainIndexedForInStatement(collectionExpressionText, Objects.requireNonNull(index.getNewReference()), function);
      }
      default -> throw new IllegalStateException("Unexpected value: " + loopType);
    }
    return loopStatement;
  }

  /**
   * Builds `<keyword> <name> = [];` from the declaration's first variable and keyword, using `let`
   * when the statement has no keyword. It returns the name, for the push calls, together with the
   * new statement.
   */
  @NotNull
  private static Pair<String, JSStatement> createEmptyArrayInitializer(@NotNull JSVarStatement declaration) {
    final JSVariable variable = declaration.getVariables()[0];
    assert variable != null;

    final String variableName = variable.getName();
    final JSVarStatement.VarKeyword keyword = ObjectUtils.coalesce(declaration.getVarKeyword(), JSVarStatement.VarKeyword.LET);
    String expressionText = String.format("%s %s = []%s", keyword.getText(), variableName, JSCodeStyleSettings.getSemicolon(declaration));
    JSStatement statement = JSPsiElementFactory.createJSStatement(expressionText, declaration);
    return Pair.create(variableName, statement);
  }

  /**
   * Parameter 0 becomes the item and parameter 1 the index, in the order forEach and map pass
   * them. Later parameters are ignored. A missing slot becomes a default parameter whose name is
   * derived from "item" or "i" and is unique in `scope`.
   */
  @NotNull
  private static ArrayFunctionInfo getArrayFunctionInfo(@NotNull JSFunction function,
                                                         @NotNull PsiElement scope) {
    final JSParameterListElement[] parameters = function.getParameters();

    ArrayFunctionInfo info = new ArrayFunctionInfo(function, scope);
    boolean hasItemText = parameters.length > 0;
    if (hasItemText) {
      info.createItemParameter(parameters[0]);
    }
    else {
      info.createItemParameter(null);
    }

    boolean hasIndexText = parameters.length > 1;
    if (hasIndexText) {
      info.createIndexParameter(parameters[1]);
    }
    else {
      info.createIndexParameter(null);
    }
    return info;
  }

  /**
   * An array literal counts as an array without any type lookup. Any other expression is judged by
   * its inferred type.
   */
  public static boolean isArrayType(@Nullable JSExpression expression) {
    if (expression instanceof JSArrayLiteralExpression) {
      return true;
    }
    return isArrayType(JSResolveUtil.getExpressionJSType(expression));
  }

  /**
   * Accepts an array-like type, or a union in which at least one member is array-like, so
   * `number[] | null` qualifies. A null type is rejected.
   */
  public static boolean isArrayType(@Nullable JSType type) {
    if (type == null) return false;
    if (JSTypeUtils.isArrayLikeType(type)) return true;
    if (type instanceof JSUnionType) {
      return ((JSUnionType)type).getTypes().stream().anyMatch(JSTypeUtils::isArrayLikeType);
    }
    return false;
  }

  /**
   * Decides whether a loop body can become a forEach callback. Besides requiring the index to be
   * used only as `collection[index]`, it rejects what would change meaning once inside a function:
   * a return, yield or await at loop level, a `break` aimed at this loop, `this` when arrow
   * functions are unavailable, and any reference inside a nested function when the index is
   * declared with `var`.
   */
  public static boolean canExtractLoopBodyToFunction(@Nullable JSLoopStatement loopStatement,
                                                      @Nullable JSExpression collectionExpression,
                                                      @Nullable PsiElement indexVariable) {
    if (loopStatement == null || collectionExpression == null || indexVariable == null) {
      return false;
    }
    final JSStatement body = loopStatement.getBody();
    if (body == null) {
      return false;
    }
    PsiElement collectionReference = resolveCollectionReference(collectionExpression);
    if (collectionReference == null) return false;
    boolean hasArrowFunctions = DialectDetector.hasFeature(loopStatement, JSLanguageFeature.ARROW_FUNCTIONS);

    return new LoopBodyCollectionIndexedAccessVisitor(collectionReference, indexVariable) {
      // The count goes up when the walk enters a function and down in elementFinished when it
      // leaves, so 0 means code that runs directly in the loop body.
      private int myFunctionNestingDepth = 0;

      @Override
      public void visitJSReferenceExpression(@NotNull JSReferenceExpression node) {
        super.visitJSReferenceExpression(node);
        // When the index is declared with `var`, any reference at all inside a nested function
        // makes the body unfit, not just references to the index.
        if (myFunctionNestingDepth > 0 && JSPsiImplUtils.isVar(indexVariable)) {
          myResult = false;
        }
      }

      @Override
      public void visitJSThisExpression(@NotNull JSThisExpression node) {
        if (!hasArrowFunctions) {
          myResult = false; // 'this' would change its meaning inside a plain function
        }
      }

      @Override
      public void visitJSReturnStatement(@NotNull JSReturnStatement node) {
        // A loop-level return would only exit the callback, so it blocks extraction. Returns
        // inside nested functions are harmless, and their subtrees are still walked.
        if (myFunctionNestingDepth == 0) {
          myResult = false;
        }
        else {
          super.visitJSReturnStatement(node);
        }
      }

      @Override
      public void visitJSBreakStatement(@NotNull JSBreakStatement node) {
        // Only a break that targets this loop, directly or through its label, blocks extraction.
        // Breaks of inner loops stay valid, and `continue` is allowed because
        // replaceLoopWithForEachFunction turns it into `return`.
        if (labelsTo(node, loopStatement)) {
          myResult = false;
        }
      }

      @Override
      public void visitJSYieldExpression(@NotNull JSYieldExpression statement) {
        if (myFunctionNestingDepth == 0) {
          myResult = false;
        }
        else {
          super.visitJSYieldExpression(statement);
        }
      }

      @Override
      public void visitJSPrefixExpression(@NotNull JSPrefixExpression node) {
        // A loop-level `await` would end up inside a callback that is not async. Any other prefix
        // expression is walked normally.
        if (myFunctionNestingDepth == 0 && node.getOperationSign() == JSTokenTypes.AWAIT_KEYWORD) {
          myResult = false;
        }
        else {
          super.visitJSPrefixExpression(node);
        }
      }

      @Override
      public boolean visitAsFunction(@NotNull JSFunction function) {
        // Returning false lets the walker keep descending into the function. Only the nesting
        // count changes here.
        myFunctionNestingDepth += 1;
        return false;
      }

      @Override
      protected void elementFinished(@NotNull PsiElement element) {
        if (element instanceof JSFunction) {
          myFunctionNestingDepth -= 1;
        }
        super.elementFinished(element);
      }
    }.canExtract(body);
  }

  /**
   * Returns true if the index variable is used in the body only to access elements of the collection.
   */
  public static boolean containsOnlyIndexedAccessToCollection(@Nullable JSStatement body,
                                                               @Nullable JSExpression collectionExpression,
                                                               @Nullable PsiElement indexVariable) {
    // Any null argument gives false. The collection must also resolve to a declaration, since
    // matches are made by resolved element.
    if (body == null || collectionExpression == null || indexVariable == null) {
      return false;
    }
    PsiElement collectionReference = resolveCollectionReference(collectionExpression);
    if (collectionReference == null) return false;
    return new LoopBodyCollectionIndexedAccessVisitor(collectionReference, indexVariable).canExtract(body);
  }

  @Nullable
  public static PsiElement resolveCollectionReference(@Nullable JSExpression collectionExpression) {
    if (!(collectionExpression instanceof JSReferenceExpression)) {
      return null;
    }
    return ((JSReferenceExpression)collectionExpression).resolve();
  }

  @Nullable
  public static JSStatement replaceLoopWithForEachFunction(@NotNull Project project,
                                                           @NotNull JSLoopStatement loopStatement,
                                                           @NotNull JSExpression collectionExpression,
                                                           @NotNull PsiElement indexVariable,
                                                           @Nullable JSVarStatement itemAssignment) {

    final JSStatement body = loopStatement.getBody();
    PsiElement collectionReference = resolveCollectionReference(collectionExpression);
    if (body == null || collectionReference == null) return null;

    final Collection<JSContinueStatement> continueStatements = new ArrayList<>();
    final Collection<JSIndexedPropertyAccessExpression> propertyAccessExpressions =
      new ExtractCollectionIndexedAccessVisitor(collectionReference, indexVariable) {
        @Override
        public void visitJSContinueStatement(@NotNull JSContinueStatement node) {
          if (labelsTo(node, loopStatement)) {
            continueStatements.add(node);
          }
        }
      }.visitAndExtractIndexedAccess(body);

    // The declared item name is reused when an item declaration exists. Otherwise a name unique at
    // the loop, based on "item", is used. The initializer of that declaration is among the
    // replaced accesses, but the declaration is deleted just below.
    final String itemName = getItemVariableName(itemAssignment, loopStatement);
    for (JSIndexedPropertyAccessExpression expression : propertyAccessExpressions) {
      final JSReferenceExpression referenceExpression =
        (JSReferenceExpression)JSPsiElementFactory.createJSExpression(itemName, expression, JSReferenceExpression.class);
      expression.replace(referenceExpression);
    }

    final String semicolon = JSCodeStyleSettings.getSemicolon(loopStatement);
    for (JSContinueStatement statement : continueStatements) {
      // In a callback, `return` ends only the current element, which matches what `continue` did
      // in the loop.
      JSStatement returnStatement = JSPsiElementFactory.createJSStatement("return" + semicolon, statement);
      statement.replace(returnStatement);
    }

    // The pointer is taken before the deletion and reformatting, because they can rebuild the tree
    // around the loop. The loop is then fetched again through the pointer.
    SmartPsiElementPointer<JSLoopStatement> loopPointer = SmartPointerManager.createPointer(loopStatement);
    final PsiFile file = loopStatement.getContainingFile();
    if (file != null && itemAssignment != null) {
      removeItemAssignmentAndReformat(project, file, itemAssignment);
    }

    final JSLoopStatement oldLoopStatement = loopPointer.getElement();
    if (oldLoopStatement == null) return null;
    final JSStatement oldLoopBody = oldLoopStatement.getBody();

    if (oldLoopBody == null) return null;
    boolean hasArrowFunctions = DialectDetector.hasFeature(collectionExpression, JSLanguageFeature.ARROW_FUNCTIONS);
    // With arrow functions this gives `arr.forEach(item => {});`, and without them
    // `arr.forEach(function(item) {});`. The empty block is then replaced by the old loop body.
    String source = String.format("%s.forEach(%s%s%s {})%s",
                                  collectionExpression.getText(),
                                  hasArrowFunctions ? "" : "function(",
                                  itemName,
                                  hasArrowFunctions ? " => " : ") ",
                                  semicolon);
    JSStatement forEachOrphan = JSPsiElementFactory.createJSStatement(source, collectionExpression);
    final JSBlockStatement blockStatement = PsiTreeUtil.findChildOfType(forEachOrphan, JSBlockStatement.class);
    assert blockStatement != null;
    blockStatement.replace(oldLoopBody);
    return (JSStatement)oldLoopStatement.replace(forEachOrphan);
  }

  /**
   * Replaces each `collection[index]` in the body with `itemName`, with no handling of continue
   * statements. Like the extractor it relies on, it expects every use of the index to be such an
   * access.
   */
  public static void replacePropertyAccessExpressions(@NotNull JSStatement body,
                                                      @NotNull PsiElement collectionReference,
                                                      @NotNull PsiElement indexVariable,
                                                      @NotNull String itemName) {

    final Collection<JSIndexedPropertyAccessExpression> propertyAccessExpressions =
      new ExtractCollectionIndexedAccessVisitor(collectionReference, indexVariable).visitAndExtractIndexedAccess(body);

    for (JSIndexedPropertyAccessExpression expression : propertyAccessExpressions) {
      final JSReferenceExpression referenceExpression =
        (JSReferenceExpression)JSPsiElementFactory.createJSExpression(itemName, expression, JSReferenceExpression.class);
      expression.replace(referenceExpression);
    }
  }


  /**
   * Finds the first var statement anywhere in the block. It must declare exactly one named
   * variable whose initializer is `collection[index]`, where both operands are plain references to
   * the loop's own collection and counter. `const x = arr[i];` matches, while `const x = arr[i +
   * 1];` and `const a = 1, b = arr[i];` give null.
   */
  @Nullable
  public static JSVarStatement findCollectionItemAssignment(@NotNull JSStatement body,
                                                            @NotNull PsiElement collectionReference,
                                                            @NotNull PsiElement indexVariable) {
    if (!(body instanceof JSBlockStatement)) return null;
    final JSSourceElement[] statements = ((JSBlockStatement)body).getStatementListItems();
    final JSVarStatement variableDeclaration = (JSVarStatement)ContainerUtil.find(statements, s -> s instanceof JSVarStatement);
    if (variableDeclaration == null) return null;
    final JSInitializerOwner[] declarations = variableDeclaration.getDeclarations();
    if (declarations.length != 1 || !(declarations[0] instanceof JSVariable)) return null;
    JSVariable variable = (JSVariable)declarations[0];

    JSExpression initializer = variable.getInitializer();
    if (!(initializer instanceof JSIndexedPropertyAccessExpression)) return null;
    JSExpression qualifier = ((JSIndexedPropertyAccessExpression)initializer).getQualifier();
    JSExpression indexExpression = ((JSIndexedPropertyAccessExpression)initializer).getIndexExpression();
    if (!(indexExpression instanceof JSReferenceExpression) ||
        !(qualifier instanceof JSReferenceExpression)) return null;
    // reference of collection and index variable should resolve to the exact same objects that are used in loop statement
    if (!referencesTo((JSReferenceExpression)qualifier, collectionReference) ||
        !referencesTo((JSReferenceExpression)indexExpression, indexVariable)) {
      return null;
    }
    return variable.getName() != null ? variableDeclaration : null;
  }

  @NotNull
  public static String getItemVariableName(@Nullable JSVarStatement itemVariableDeclaration, @Nullable PsiElement scope) {
    if (itemVariableDeclaration != null) {
      final JSVariable[] variables = itemVariableDeclaration.getVariables();
      if (variables.length != 1) return ITEM_DEFAULT_NAME;
      String name = variables[0].getName();
      if (name != null) {
        return name;
      }
    }
    return JSNameSuggestionsUtil.ensureUniqueVariableName(ITEM_DEFAULT_NAME, scope, Collections.emptyList(), false);
  }

  @Nullable
  public static JSVariable getItemVariable(@Nullable JSVarStatement itemVariableDeclaration) {
    if (itemVariableDeclaration == null) {
      return null;
    }
    final JSVariable[] variables = itemVariableDeclaration.getVariables();
    if (variables.length != 1) return null;
    return variables[0];
  }

  public static void invokeReplaceArgumentNameTemplate(@NotNull Project project,
                                                       @Nullable Editor editor,
                                                       @NotNull JSStatement forEachCall) {
    if (editor == null) return;
    SmartPsiElementPointer<JSStatement> pointer = SmartPointerManager.createPointer(forEachCall);
    // Pending PSI changes are committed to the document before the template starts, which may
    // rebuild the element, so the call is fetched again through the pointer.
    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
    forEachCall = pointer.getElement();
    if (forEachCall == null) return;
    editor.getCaretModel().moveToOffset(forEachCall.getTextOffset());

    // The first parameter inside the call is the callback's item parameter, because the generated
    // call has no other.
    final JSParameter insertedParam = PsiTreeUtil.findChildOfType(forEachCall, JSParameter.class);
    if (insertedParam == null) return;
    String parameterName = insertedParam.getName();
    if (parameterName == null) return;
    TemplateBuilderImpl builder = new TemplateBuilderImpl(forEachCall);

    // The parameter is the editable template variable, and the final true makes the template
    // always stop on it.
    builder.replaceElement(insertedParam, parameterName, new ConstantNode(parameterName), true);
    final Collection<PsiReference> references = ReferencesSearch.search(insertedParam, new LocalSearchScope(forEachCall)).findAll();
    for (PsiReference reference : references) {
      // If any usage is not a JSReferenceExpression, the method returns without starting a
      // template.
      if (!(reference instanceof JSReferenceExpression)) return;
      // Each usage mirrors the parameter variable and is never a stop of its own.
      builder.replaceElement(reference, parameterName, parameterName, false);
    }

    final Template template = builder.buildInlineTemplate();
    TemplateManager.getInstance(project).startTemplate(editor, template);
  }

  // returns variable of for i = 0, for var j = 0
  @Nullable
  public static PsiElement resolveLoopInitializationVariable(@Nullable PsiElement element) {
    // A var statement must declare exactly one variable. For expressions, `i = 0` is reduced to
    // its left operand, and a definition wrapper or an unqualified reference is resolved, so
    // `this.i` is rejected. A resolved element that is no longer valid gives null.
    if (element == null) return null;
    if (element instanceof JSVarStatement) {
      final JSVariable[] variables = ((JSVarStatement)element).getVariables();
      return variables.length == 1 ? variables[0] : null;
    }
    if (element instanceof JSExpression) {
      JSReferenceExpression reference = null;
      if (element instanceof JSAssignmentExpression) {
        element = ((JSAssignmentExpression)element).getLOperand();
      }
      if (element instanceof JSDefinitionExpression) {
        final JSExpression expression = ((JSDefinitionExpression)element).getExpression();
        if (!(expression instanceof JSReferenceExpression)) return null;
        reference = (JSReferenceExpression)expression;
      }
      if (element instanceof JSReferenceExpression) {
        if (((JSReferenceExpression)element).getQualifier() == null) {
          reference = (JSReferenceExpression)element;
        }
      }
      if (reference != null) {
        PsiElement resolved = reference.resolve();
        return resolved == null || !resolved.isValid() ? null : resolved;
      }
    }
    return null;
  }

  private static boolean referencesTo(@Nullable JSReferenceExpression referenceExpression, @Nullable PsiElement target) {
    // When the target has a name, the names are compared first, so a reference with another name
    // fails without being resolved. Then the resolved element must be equivalent to the target.
    if (target == null || referenceExpression == null) {
      return false;
    }
    if (target instanceof PsiNamedElement) { // expecting the particular identifier
      if (!StringUtil.equals(((PsiNamedElement)target).getName(), referenceExpression.getReferenceName())) {
        return false;
      }
    }
    return target.getManager().areElementsEquivalent(target, referenceExpression.resolve());
  }

  /**
   * Gets the statement targeted by a `continue` or `break`. A labeled statement is unwrapped, so
   * `break outer;` matches the loop in `outer: for (...)`. Any other statement type gives false.
   */
  private static boolean labelsTo(@NotNull JSStatementWithLabelReference labelOwner, @NotNull JSStatement possibleTarget) {
    final JSStatement statement;
    if (labelOwner instanceof JSContinueStatement) {
      statement = ((JSContinueStatement)labelOwner).getStatementToContinue();
    }
    else if (labelOwner instanceof JSBreakStatement) {
      statement = ((JSBreakStatement)labelOwner).getStatementToBreak();
    }
    else {
      return false;
    }
    final JSStatement actual = statement instanceof JSLabeledStatement ? (((JSLabeledStatement)statement).getStatement()) : statement;

    return actual != null && actual.equals(possibleTarget);
  }

  /**
   * @return pair of loop counter variable and iterated collection reference or null
   */
  @Nullable
  public static Pair<PsiElement, JSExpression> getSequentiallyIteratedArrayIndexedFor(@NotNull JSForStatement forStatement) {
    // Uses strict mode, which requires the collection to have an array type.
    return getSequentiallyIteratedArrayIndexedFor(forStatement, true);
  }

  /**
   * Attempts to extract iterated array from a sequentially iterating indexed for loop and returns loop counter
   * variable and iterated collection reference pair as a result.
   *
   * @param forStatement loop statement
   * @param strict if false, the array type is checked only when the collection type is known
   * @return pair of loop counter variable and iterated collection reference
   */
  @Nullable
  public static Pair<PsiElement, JSExpression> getSequentiallyIteratedArrayIndexedFor(@NotNull JSForStatement forStatement,
                                                                                      boolean strict) {
    final JSVarStatement declaration = forStatement.getVarDeclaration();
    // The counter comes from `for (let i = 0; ...)` or, without a declaration, from an
    // initialization such as `for (i = 0; ...)`. The starting value itself is not checked.
    final PsiElement counter = declaration != null
                               ? resolveLoopInitializationVariable(declaration)
                               : resolveLoopInitializationVariable(forStatement.getInitialization());
    if (counter == null) return null;

    final JSExpression arrayExpression = resolveIteratedArrayExpression(forStatement.getCondition(), counter, strict);
    if (arrayExpression == null) return null;
    // The pair is returned only when the update moves the counter by one step.
    return isCounterIncrementedStepwise(forStatement.getUpdate(), counter) ? Pair.create(counter, arrayExpression) : null;
  }

  @Nullable
  private static JSExpression resolveIteratedArrayExpression(@Nullable JSExpression expression,
                                                             @NotNull PsiElement counter,
                                                             boolean strict) {
    // Accepts only `counter < X.length` with the counter on the left and the strict `<` operator,
    // so `i <= arr.length` and `arr.length > i` give null.
    if (!(expression instanceof JSBinaryExpression)) return null;
    final JSExpression counterExpression = ((JSBinaryExpression)expression).getLOperand();
    if (!(counterExpression instanceof JSReferenceExpression)) return null;
    if (!Objects.equals(((JSReferenceExpression)counterExpression).resolve(), counter)) return null;
    final IElementType operator = ((JSBinaryExpression)expression).getOperationSign();
    if (operator != JSTokenTypes.LT) return null;
    return resolveArrayFromLengthExpression(((JSBinaryExpression)expression).getROperand(), strict);
  }

  @Nullable
  private static JSExpression resolveArrayFromLengthExpression(@Nullable JSExpression expression, boolean strict) {
    // Takes `arr` from `arr.length`. In non-strict mode a collection typed as unknown or any
    // passes, but a known type must still be an array.
    if (!(expression instanceof JSReferenceExpression)) return null;
    final JSExpression collectionExpression = ((JSReferenceExpression)expression).getQualifier();
    if (collectionExpression == null || !"length".equals(((JSReferenceExpression)expression).getReferenceName())) return null;
    final boolean checkTypes = strict || !JSTypeUtils.isNullOrAny(JSResolveUtil.getExpressionJSType(collectionExpression));
    if (checkTypes && !JSConvertLoopsUtils.isArrayType(collectionExpression)) {
      return null;
    }
    return collectionExpression;
  }

  private static boolean isCounterIncrementedStepwise(@Nullable JSExpression expression, @NotNull PsiElement counter) {
    // The update must have an increment amount of exactly 1, and every reference in it must
    // resolve to the counter, so an update that also mentions another variable fails.
    if (ExpressionUtil.computeIncrementDecrementAmount(expression) != 1) return false;
    final Collection<JSReferenceExpression> referenceExpressions =
      PsiTreeUtil.collectElementsOfType(expression, JSReferenceExpression.class);

    return ContainerUtil.all(referenceExpressions, (JSReferenceExpression ref) ->
      Objects.equals(ref.resolve(), counter)
    );
  }

  static void removeItemAssignmentAndReformat(@NotNull Project project, @NotNull PsiFile file, @Nullable JSVarStatement statement) {
    // Deletes the item declaration and reformats only the gap between the non-whitespace elements
    // on either side of it, which are measured before the deletion. Automatic reformatting is
    // turned off during the delete so that only this range is formatted. If the statement is
    // invalid or has no neighbour on either side, nothing happens.
    if (statement == null || !statement.isValid()) return;
    final PsiElement prev = PsiTreeUtil.skipWhitespacesBackward(statement);
    final PsiElement next = PsiTreeUtil.skipWhitespacesForward(statement);
    if (prev == null || next == null) return;
    final FormatFixer fixer = FormatFixer.create(file, TextRange.create(prev.getTextRange().getEndOffset(), next.getTextRange().getStartOffset()),
                                                 FormatFixer.Mode.InSpecifiedRangeMakeFormatterWorkAndLeaveWsBeforeAndAfterIntact);

    PostprocessReformattingAspect.getInstance(project).disablePostprocessFormattingInside(() -> statement.delete());
    fixer.fixFormat();
  }

  /**
   * FOR_OF targets `for (x of arr)` loops, and INDEXED targets counter loops over `arr.length`.
   */
  public enum LoopType {
    FOR_OF, INDEXED
  }

  /**
   * Walks a loop body and checks that every reference to the index variable is the index of an
   * access on the collection. myResult starts true, and any violation sets it to false for good,
   * so each instance is good for one walk only.
   */
  private static class LoopBodyCollectionIndexedAccessVisitor extends JSRecursiveWalkingElementVisitor {

    @NotNull
    private final PsiElement myCollectionReference;
    @NotNull
    private final PsiElement myIndexVariable;

    /**
     * Stays true while nothing found in the body prevents the transformation.
     */
    protected Boolean myResult = true;

    private LoopBodyCollectionIndexedAccessVisitor(@NotNull PsiElement collectionReference, @NotNull PsiElement indexVariable) {
      myCollectionReference = collectionReference;
      myIndexVariable = indexVariable;
    }


    @Override
    public void visitJSReferenceExpression(@NotNull JSReferenceExpression node) {
      super.visitJSReferenceExpression(node);
      // References to other variables are ignored. `arr[i]` passes, while `i + 1`, `other[i]` and
      // `arr[i + 1]` all fail, because in the last one the reference's parent is the addition.
      if (!referencesTo(node, myIndexVariable)) {
        return;
      }

      PsiElement referenceParent = node.getParent();
      if (!(referenceParent instanceof JSIndexedPropertyAccessExpression)) {
        myResult = false;
        return;
      }
      final JSExpression qualifier = ((JSIndexedPropertyAccessExpression)referenceParent).getQualifier();
      if (!(qualifier instanceof JSReferenceExpression) ||
          !referencesTo((JSReferenceExpression)qualifier, myCollectionReference)) {
        myResult = false;
      }
    }

    /**
     * The walk starts at the body itself and runs to the end, so all violations are seen before
     * the result is read.
     */
    public boolean canExtract(@NotNull JSElement body) {
      visitElement(body);
      return myResult;
    }
  }

  /**
   * Collects every `collection[index]` access in a body in walk order, for replacement by an item
   * name. It is meant to run only after the check visitor has accepted the body.
   */
  private static class ExtractCollectionIndexedAccessVisitor extends JSRecursiveWalkingElementVisitor {

    @NotNull
    private final Collection<JSIndexedPropertyAccessExpression> myPropertyAccessExpressions;
    @NotNull
    private final PsiElement myCollectionReference;
    @NotNull
    private final PsiElement myIndexVariable;

    private ExtractCollectionIndexedAccessVisitor(@NotNull PsiElement collectionReference, @NotNull PsiElement indexVariable) {
      myCollectionReference = collectionReference;
      myIndexVariable = indexVariable;
      myPropertyAccessExpressions = new ArrayList<>();
    }


    @Override
    public void visitJSReferenceExpression(@NotNull JSReferenceExpression node) {
      super.visitJSReferenceExpression(node);
      if (!referencesTo(node, myIndexVariable)) {
        return;
      }

      PsiElement referenceParent = node.getParent();
      // The assert holds only because the check visitor has already made sure every index
      // reference sits inside an indexed access.
      assert referenceParent instanceof JSIndexedPropertyAccessExpression;

      final JSExpression qualifier = ((JSIndexedPropertyAccessExpression)referenceParent).getQualifier();
      if (!(qualifier instanceof JSReferenceExpression) ||
          !referencesTo((JSReferenceExpression)qualifier, myCollectionReference)) {
        // An indexed access on some other object is left as it is.
        return;
      }
      myPropertyAccessExpressions.add(((JSIndexedPropertyAccessExpression)referenceParent));

    }

    @NotNull
    public Collection<JSIndexedPropertyAccessExpression> visitAndExtractIndexedAccess(@NotNull JSElement body) {
      visitElement(body);
      return myPropertyAccessExpressions;
    }
  }

  /**
   * Holds the callback function and its two parameter slots, 0 for the item and 1 for the index.
   * The insertion scope is where the new loop will go, and generated names are made unique there.
   */
  private static final class ArrayFunctionInfo {

    @NotNull
    private final JSFunction myFunction;

    @NotNull
    private final PsiElement myInsertionScope;

    private final ArrayFunctionParameter @NotNull [] myParameters = new ArrayFunctionParameter[2];

    private ArrayFunctionInfo(@NotNull JSFunction function, @NotNull PsiElement insertionScope) {
      myFunction = function;
      myInsertionScope = insertionScope;
    }

    @Nullable
    private ArrayFunctionParameter getItem() {
      return myParameters[0];
    }

    private void createItemParameter(@Nullable JSParameterListElement element) {
      createParameter(0, element, ITEM_DEFAULT_NAME);
    }

    /**
     * True only when the callback actually declared this parameter rather than getting a generated
     * default.
     */
    private boolean isItemSpecified() {
      return getItem() != null && !getItem().isDefault();
    }

    @Nullable
    private ArrayFunctionParameter getIndex() {
      return myParameters[1];
    }

    private void createIndexParameter(@Nullable JSParameterListElement element) {
      createParameter(1, element, INDEX_DEFAULT_NAME);
    }

    private boolean isIndexSpecified() {
      return getIndex() != null && !getIndex().isDefault();
    }

    @NotNull
    private JSFunction getDeclaration() {
      return myFunction;
    }

    private void createParameter(int index, @Nullable JSParameterListElement element, @NotNull String defaultName) {
      myParameters[index] = ArrayFunctionParameter.create(element, defaultName, myFunction, myInsertionScope);
    }

    @NotNull
    private String buildParametersToString() {
      return StringUtil.join(ContainerUtil.mapNotNull(myParameters,
                                                      parameter -> parameter != null && !parameter.isDefault() ? parameter.getNewReference() : null), ",");
    }

    /**
     * Both slots must be filled, as getArrayFunctionInfo ensures. References are rewritten inside
     * the original callback, so its body already uses the new names before it is copied.
     */
    private void renameParameterUsages() {
      for (ArrayFunctionParameter parameter : myParameters) {
        if (parameter.shouldRename()) {
          parameter.rename(getDeclaration());
        }
      }
    }
  }

  /**
   * function's parameter
   */
  private static final class ArrayFunctionParameter {
    @Nullable
    private final JSParameterListElement myOriginalElement;

    /**
     * Holds only the names that actually change. An empty map means no renaming is needed.
     */
    @NotNull
    private final Map<String, String> myElementsToRename;

    @Nullable
    private final String myDefaultName;
    /**
     * The rebuilt parameter, created on first request by getProcessedParameter and reused
     * afterwards.
     */
    @Nullable
    private JSParameterListElement myModifiedElement;

    @NotNull
    private static ArrayFunctionParameter create(@Nullable JSParameterListElement element,
                                                 @NotNull String defaultName,
                                                 @NotNull JSFunction function,
                                                 @NotNull PsiElement insertionScope) {

      // A missing parameter gets `defaultName`, made unique in the insertion scope.
      if (element == null) {
        defaultName = JSNameSuggestionsUtil.ensureUniqueVariableName(defaultName, insertionScope, Collections.emptyList(), false);
        return new ArrayFunctionParameter(defaultName);
      }

      // Each bound name is checked on its own, so a destructuring parameter `({a, b})` can have
      // `a` renamed while `b` stays.
      final Collection<JSVariable> variables = getVariablesFromParameter(element);
      final HashMap<String, String> elementsToRename = new HashMap<>();
      for (JSVariable variable : variables) {
        String originalName = variable.getName();
        if (originalName == null) continue;
        String newName = JSNameSuggestionsUtil.ensureUniqueVariableName(originalName, insertionScope, Collections.emptyList(), false,
                                                                        function);
        if (!newName.equals(originalName)) {
          elementsToRename.put(originalName, newName);
        }
      }

      return new ArrayFunctionParameter(element, elementsToRename);
    }

    /**
     * A destructuring pattern yields all the variables nested in it, and a plain parameter yields
     * itself. Any other element yields an empty list.
     */
    private static Collection<JSVariable> getVariablesFromParameter(@NotNull JSParameterListElement element) {
      final Collection<JSVariable> variables;
      if (element instanceof JSDestructuringParameter) {
        variables = PsiTreeUtil.findChildrenOfType(element, JSVariable.class);
      }
      else if (element instanceof JSVariable) {
        variables = List.of((JSVariable)element);
      }
      else {
        variables = ContainerUtil.emptyList();
      }
      return variables;
    }

    private ArrayFunctionParameter(@NotNull String defaultName) {
      myOriginalElement = null;
      myElementsToRename = Collections.emptyMap();
      myDefaultName = defaultName;
    }

    private ArrayFunctionParameter(@NotNull JSParameterListElement originalElement, @NotNull Map<String, String> elementsToRename) {
      myOriginalElement = originalElement;
      myElementsToRename = elementsToRename;
      myDefaultName = null;
    }

    @Nullable
    private String getNewReference() {
      if (isDefault()) {
        return myDefaultName;
      }

      final JSParameterListElement parameter = getProcessedParameter();
      return parameter != null ? parameter.getName() : myDefaultName;
    }

    @Nullable
    private String getNewVariableDeclaration() {
      if (isDefault()) {
        return myDefaultName;
      }
      final JSParameterListElement parameter = getProcessedParameter();
      return parameter != null ? parameter.getText() : myDefaultName;
    }

    @Nullable
    private JSParameterListElement getProcessedParameter() {
      if (myModifiedElement != null) {
        return myModifiedElement;
      }
      if (myOriginalElement == null) {
        return null;
      }

      final PsiElement declarationElement = myOriginalElement.getDeclarationElement();
      if (declarationElement == null) {
        return null;
      }

      final PsiElement typeElement = myOriginalElement.getTypeElement();
      String newElementText = declarationElement.getText();
      if (typeElement != null) {
        if (myOriginalElement.isOptional()) {
          JSType newType = JSTypeGuardUtil.wrapWithUndefined(myOriginalElement.getSimpleType(), JSTypeSourceFactory.createTypeSource(myOriginalElement, true));
          if (newType != null) {
            newElementText = newElementText + ": " + newType.getTypeText(JSType.TypeTextFormat.CODE);
          }
        }
        else {
          newElementText = newElementText + ": " + typeElement.getText();
        }
      }

      final JSParameterListElement newElement = JSChangeUtil.createParameter(newElementText, myOriginalElement);
      final Collection<JSVariable> variables = getVariablesFromParameter(newElement);
      for (JSVariable variable : variables) {
        String variableName = variable.getName();
        if (variableName != null && myElementsToRename.containsKey(variableName)) {
          final PsiElement nameIdentifier = variable.getNameIdentifier();
          if (nameIdentifier == null) continue;
          JSChangeUtil.doIdentifierReplacement(nameIdentifier.getParent(), nameIdentifier, myElementsToRename.get(variableName));
        }
      }
      myModifiedElement = newElement;
      return myModifiedElement;
    }

    private boolean isDefault() {
      // A parameter is default exactly when it has no original element.
      return myOriginalElement == null;
    }

    @Nullable
    private JSParameterListElement getOriginalElement() {
      return myOriginalElement;
    }

    private boolean shouldRename() {
      // Only a real parameter with at least one clashing name needs renaming.
      return (!isDefault() && !myElementsToRename.isEmpty());
    }

    private void rename(@NotNull PsiElement scope) {
      // Rewrites, within `scope`, each reference expression to a renamed variable with its new
      // name. The parameter declaration itself is left unchanged, since the loop's declaration
      // comes from getProcessedParameter.
      JSParameterListElement parameterElement = getOriginalElement();
      if (parameterElement == null) {
        return;
      }
      final Collection<JSVariable> variables = getVariablesFromParameter(parameterElement);
      for (JSVariable variable : variables) {
        String variableName = variable.getName();
        if (variableName != null && myElementsToRename.containsKey(variableName)) {
          Collection<PsiReference> references = ReferencesSearch.search(variable, new LocalSearchScope(scope)).findAll();
          for (PsiReference reference : references) {
            PsiElement element = reference.getElement();
            if (element instanceof JSReferenceExpression) {
              element.replace(JSPsiElementFactory.createJSExpression(myElementsToRename.get(variableName), element));
            }
          }
        }
      }
    }
  }
}
