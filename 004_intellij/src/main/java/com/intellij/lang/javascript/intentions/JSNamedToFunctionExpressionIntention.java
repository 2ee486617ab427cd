/*
 * Rewrites a named function declaration, an ES6 class method, or a function expression under
 * `export default` into a variable or class field whose value is an arrow function or an anonymous
 * function expression. `isAvailable` finds the function from the caret element through
 * `getFunction` and sets the action text by whether the arrow form is possible. `invoke` first
 * runs a cancellable read-only search outside any write action. For plain functions that search
 * checks references for reassignments, uses before the declaration and uses outside its block
 * scope; for class members it collects overriding members in subclasses. Only after that search
 * succeeds does one write action replace the declaration and each collected function
 * implementation.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.findUsages.JSReadWriteAccessDetector;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionDeclaration;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSVariableBaseImpl;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.refactoring.util.JSFunctionsRefactoringUtil;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.util.ArrayUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSNamedToFunctionExpressionIntention extends JavaScriptIntention {
  public JSNamedToFunctionExpressionIntention() {
    setText(JavaScriptBundle.message("js.named.to.anonymous.family.name"));
  }

  @Override
  @NotNull
  public @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
    return JavaScriptBundle.message("js.named.to.anonymous.family.name");
  }

  /**
   * False because `invoke` runs its usage searches under a progress dialog first and then opens
   * its own write action around the tree changes.
   */
  @Override
  public boolean startInWriteAction() {
    return false;
  }


  /**
   * The whole file is made writable, since the replacement can also insert a statement before an
   * `export default` rather than only touch the function itself.
   */
  @Nullable
  @Override
  public PsiElement getElementToMakeWritable(@NotNull PsiFile currentFile) {
    return currentFile;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;
    JSFunction declaration = getFunction(element);
    // Rejects unnamed functions and any kind other than SIMPLE, so an anonymous `export default
    // function () {}` is never offered.
    if (declaration == null || declaration.getNameIdentifier() == null || declaration.getKind() != JSFunction.FunctionKind.SIMPLE) {
      return false;
    }
    if (TypeScriptPsiUtil.isAmbientDeclaration(declaration)) return false;
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(declaration);
    boolean isClassMember = declaration.getParent() instanceof JSClass;
    // A class method can only become a class field in a dialect with ES6 class implementations.
    if (isClassMember && !JSClassUtils.isES6ClassImplementation(dialect)) {
      return false;
    }
    // For example, a method in an ES6 class reads as an arrow "field", and a top-level function
    // reads as an arrow "variable".
    setText(canConvertToArrowFunction(dialect, declaration)
            ? JavaScriptBundle.message("js.named.to.arrow.text", isClassMember ? "field" : "variable")
            : JavaScriptBundle.message("js.named.to.function.expression.text"));
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    JSFunction declaration = getFunction(element);
    assert declaration != null;

    boolean isClassMember = declaration.getParent() instanceof JSClass;

    // Maps each conflicting reference to its messages for the conflicts dialog; the Refs act as
    // mutable holders the search lambda can set.
    MultiMap<PsiElement, String> conflicts = new MultiMap<>();
    Ref<Boolean> usedOutsideBlockScope = new Ref<>(Boolean.FALSE);
    Ref<Boolean> hasReassignments = new Ref<>(Boolean.FALSE);

    // Stays empty for non-members, so the loop inside the write action then does nothing.
    Collection<JSPsiElementBase> implementations = new HashSet<>();
    if (!isClassMember) {
      // Returns early when the user cancels the progress dialog.
      if (!processUsages(declaration, conflicts, usedOutsideBlockScope, hasReassignments)) {
        return;
      }
      // Shows any hoisting conflicts and stops if the user declines to continue.
      if (!BaseRefactoringProcessor.processConflicts(declaration.getProject(), conflicts)) {
        return;
      }
    }
    else {
      if (!collectImplementations(implementations, declaration)) {
        return;
      }
    }

    // The declaration is replaced first, then each overriding function; implementations always
    // take the member path, so their keyword flags are irrelevant.
    WriteAction.run(() -> {
      performReplacement(declaration, isClassMember, usedOutsideBlockScope.get() == Boolean.TRUE, hasReassignments.get() == Boolean.TRUE);

      for (JSPsiElementBase impl : implementations) {
        // Members that are not functions, such as fields found by the hierarchy walk, are left
        // untouched.
        if (impl instanceof JSFunction) performReplacement(((JSFunction)impl), true, false, false);
      }
    });
  }

  /**
   * Walks down the inheritance hierarchy inside a read action under a cancellable progress dialog,
   * adding every member that `iterateMembersDown` reports; returns false when cancelled.
   */
  private static boolean collectImplementations(final @NotNull Collection<JSPsiElementBase> implementations, final @NotNull JSFunction declaration) {
    return ProgressManager.getInstance().runProcessWithProgressSynchronously(
      () -> ApplicationManager.getApplication().runReadAction(() -> {
        final CommonProcessors.CollectProcessor<JSPsiElementBase> processor =
          new CommonProcessors.CollectProcessor<>(implementations);
        JSInheritanceUtil.iterateMembersDown(declaration, processor);
      }),
      JavaScriptBundle.message("javascript.refactoring.searching.usages"), true,
      declaration.getProject());
  }

  /**
   * Scans every reference in the declaration's use scope and records three facts through its
   * out-parameters; returns false only when cancelled.
   */
  private static boolean processUsages(@NotNull JSFunction declaration, @NotNull MultiMap<PsiElement, String> conflicts,
                                       @NotNull Ref<Boolean> usedOutsideBlockScope, @NotNull Ref<Boolean> hasReassignments) {
    // Captured before the search so each reference's position can be compared with where the
    // declaration starts.
    int declarationStartOffset = declaration.getTextRange().getStartOffset();
    PsiFile declarationFile = declaration.getContainingFile();
    // When the declaration's scope is a statement, such as a block, references outside it are
    // detected; for any other scope the cast yields null and that check is skipped.
    JSStatement expectedBlockScope =
      ObjectUtils.tryCast(JSVariableBaseImpl.getDeclarationScope(declaration, true), JSStatement.class);
    return ProgressManager.getInstance().runProcessWithProgressSynchronously(() -> ApplicationManager.getApplication().runReadAction(
      () -> ReferencesSearch.search(declaration, declaration.getUseScope()).forEach(reference -> {
        PsiElement refElement = reference.getElement();
        // Any access other than a pure read, such as `f = other`, counts as a reassignment and
        // rules out `const`.
        if (JSReadWriteAccessDetector.ourInstance.getExpressionAccess(refElement) != ReadWriteAccessDetector.Access.Read) {
          hasReassignments.set(true);
        }
        // A reference in the same file that ends at or before the declaration, for example a call
        // at offsets 10–13 when the declaration starts at 100, relies on hoisting that a variable
        // assignment would not give.
        if (refElement.getContainingFile().isEquivalentTo(declarationFile) &&
            refElement.getTextRange().getEndOffset() <= declarationStartOffset) {
          conflicts.putValue(refElement, JavaScriptBundle.message("js.named.to.function.hoisting.conflict.text"));
        }
        // The strict ancestor test means a reference anywhere outside the block forces `var`
        // later.
        if (expectedBlockScope != null && !PsiTreeUtil.isAncestor(expectedBlockScope, refElement, true)) {
          usedOutsideBlockScope.set(Boolean.TRUE);
        }
        // Returning true keeps the search going, so every reference is inspected.
        return true;
      })
    ), JavaScriptBundle.message("javascript.refactoring.searching.usages"), true, declaration.getProject());
  }

  /**
   * Builds a placeholder variable statement or class field, moves attributes, decorators and the
   * doc comment onto it, swaps the placeholder initializer for the function, then puts the result
   * into the tree.
   */
  private static void performReplacement(@NotNull JSFunction function,
                                         boolean isClassMember,
                                         boolean usedOutsideBlockScope,
                                         boolean hasReassignments) {
    PsiElement nameIdentifier = function.getNameIdentifier();
    assert nameIdentifier != null;
    String functionName = nameIdentifier.getText();
    assert functionName != null;
    String semicolon = JSCodeStyleSettings.getSemicolon(function);
    DialectOptionHolder dialectOptionHolder = DialectDetector.dialectOfElement(function);
    JSAttributeList attributeList = function.getAttributeList();
    boolean isAbstract = attributeList != null && attributeList.hasModifier(JSAttributeList.ModifierType.ABSTRACT);
    JSVarStatement varStatement;
    if (isClassMember) {
      // An abstract method becomes a bare field such as `foo;`, and any other method becomes `foo
      // = null;`, whose `null` is replaced below.
      String memberBody = isAbstract ? functionName + semicolon : functionName + " = null" + semicolon;
      varStatement = JSChangeUtil.createClassMemberPsiFromTextWithContext(memberBody, function, JSVarStatement.class);
    }
    else {
      // For example `const foo = null;`, with the semicolon taken from code style so it may be
      // empty.
      varStatement = JSPsiElementFactory.createJSStatement(
        String.format("%s %s = null%s",
                      getVarKeyword(dialectOptionHolder, usedOutsideBlockScope, hasReassignments).getText(),
                      functionName,
                      semicolon),
        function, JSVarStatement.class);
    }
    assert varStatement != null;

    JSVariable firstVariable = ArrayUtil.getFirstElement(varStatement.getVariables());
    assert firstVariable != null;

    JSExpression initializer = firstVariable.getInitializer();
    // Only abstract members may lack an initializer, since their text had no `= null`.
    assert initializer != null || isAbstract;

    JSFunctionsRefactoringUtil.moveNonFunctionAttributes(function, varStatement);
    JSRefactoringUtil.copyDecorators(function, varStatement);

    PsiComment docComment = JSDocumentationUtils.findDocComment(function);
    JSDocumentationUtils.copyJSDocComment(docComment, varStatement);

    if (canConvertToArrowFunction(dialectOptionHolder, function)) {
      if (isAbstract) {
        // an abstract method becomes a field typed with the function's type
        JSType functionType = JSResolveUtil.getElementJSType(function);
        // Falls back to `any` when no type can be resolved for the function.
        String typeText = functionType != null ? functionType.getTypeText(JSType.TypeTextFormat.CODE) : "any";
        JSRefactoringUtil.setType(firstVariable, typeText);
      }
      else {
        initializer.replace(JSFunctionsRefactoringUtil.createArrowFunction(function));
      }
    }
    else {
      assert initializer != null;
      initializer.replace(JSFunctionsRefactoringUtil.createAnonymousFunctionExpression(function));
    }

    // For `export default function foo() {}`, the export becomes `export default foo` and the new
    // variable statement is inserted just before it.
    if (function.getParent() instanceof ES6ExportDefaultAssignment) {
      ES6ExportDefaultAssignment exportDefault = (ES6ExportDefaultAssignment)function.getParent();
      JSExpression expression = exportDefault.getExpression();
      assert expression != null;
      // The expression is the function itself, replaced by a reference to its name.
      expression.replace(JSPsiElementFactory.createJSExpression(functionName, function));
      JSChangeUtil.doAddBefore(exportDefault.getParent(), varStatement, exportDefault);
    }
    else {
      function.replace(varStatement);
    }
  }

  /**
   * Picks `var` when a reference lies outside the block scope, so the name stays visible there;
   * otherwise `let` if it is reassigned, else `const`. Each falls back to `var` when the dialect
   * lacks the feature. For example, a reassigned function in an ES6 dialect gets `let`.
   */
  @NotNull
  private static JSVarStatement.VarKeyword getVarKeyword(@Nullable DialectOptionHolder dialectOptionHolder,
                                                         boolean usedOutsideBlockScope,
                                                         boolean hasReassignments) {
    if (usedOutsideBlockScope) {
      return JSVarStatement.VarKeyword.VAR;
    }
    if (hasReassignments) {
      return DialectDetector.hasFeature(dialectOptionHolder, JSLanguageFeature.LET_DEFINITIONS)
             ? JSVarStatement.VarKeyword.LET
             : JSVarStatement.VarKeyword.VAR;
    }
    return DialectDetector.hasFeature(dialectOptionHolder, JSLanguageFeature.CONST_DEFINITIONS)
           ? JSVarStatement.VarKeyword.CONST
           : JSVarStatement.VarKeyword.VAR;
  }

  /**
   * An arrow form is refused for generators and for functions that read `arguments`. Outside
   * classes it is also refused when `this` appears anywhere inside the function, nested functions
   * included, because `findChildOfType` searches all descendants.
   */
  private static boolean canConvertToArrowFunction(@Nullable DialectOptionHolder dialect, @NotNull JSFunction declaration) {
    return dialect != null &&
           dialect.hasFeature(JSLanguageFeature.ARROW_FUNCTIONS) &&
           !declaration.isGenerator() &&
           !declaration.isReferencesArguments() &&
           // In class members arrow functions don't rebind `this`.
           (declaration.getParent() instanceof JSClass || PsiTreeUtil.findChildOfType(declaration, JSThisExpression.class) == null);
  }

  /**
   * The caret may be on the name or inside a parameter or type parameter; each check climbs at
   * most one level, in that order. It returns a function declaration or a function expression
   * directly under `export default`, and null otherwise.
   */
  @Nullable
  static JSFunction getFunction(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    if (parent instanceof JSParameter) parent = parent.getParent();
    if (parent instanceof JSParameterList) parent = parent.getParent();
    if (parent instanceof TypeScriptTypeParameter) parent = parent.getParent();
    if (parent instanceof TypeScriptTypeParameterList) parent = parent.getParent();

    if (parent instanceof JSFunctionDeclaration) {
      return (JSFunctionDeclaration)parent;
    }
    else if (parent instanceof JSFunctionExpression && parent.getParent() instanceof ES6ExportDefaultAssignment) {
      return (JSFunctionExpression)parent;
    }
    else {
      return null;
    }
  }
}
