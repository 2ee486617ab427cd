/*
 * Reports duplicated declarations in JavaScript, TypeScript and ActionScript code as inspection
 * problems. A visitor created per inspection session sends each kind of declaration (functions,
 * variables, parameters, namespaces, classes, properties, import and export specifiers, type
 * parameters and signatures) to the DuplicatesCheckUtil check that fits that kind. Each check
 * returns either null or an error object, and every result goes through reportDuplicateError. That
 * method highlights the name identifier when there is one, and it adds a quick fix that navigates
 * to the other declaration. The only shared state is the session's ProblemsHolder, which the
 * visitor closes over.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.javascript.validation.DuplicatesCheckUtil;
import com.intellij.lang.javascript.validation.JSNavigateToAlreadyDeclaredVariableFix;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementing DumbAware lets the platform run this inspection while indexes are still being
 * built.
 */
public class JSDuplicatedDeclarationInspection extends JSInspection implements DumbAware {

  @Override
  @NotNull
  protected JSElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull final LocalInspectionToolSession session) {
    // Most overrides call super first, so the base visitor's handling still runs before the
    // duplicate check.
    return new JSElementVisitor() {
      @Override
      public void visitJSFunctionDeclaration(@NotNull final JSFunction node) {
        super.visitJSFunctionDeclaration(node);
        checkFunctionDeclaration(node, holder);
      }

      @Override
      public void visitJSVariable(@NotNull JSVariable node) {
        super.visitJSVariable(node);
        // A JSParameter is also a JSVariable, but parameters are checked by visitJSParameter with
        // the general check, so the variable-specific check here is limited to other variables.
        if (!(node instanceof JSParameter)) {
          reportDuplicateError(node, DuplicatesCheckUtil.checkDuplicatesForVariable(node), holder);
        }
      }

      @Override
      public void visitJSParameter(@NotNull JSParameter node) {
        super.visitJSParameter(node);
        checkDuplicates(node, holder);
      }

      @Override
      public void visitJSNamespaceDeclaration(@NotNull final JSNamespaceDeclaration namespaceDeclaration) {
        super.visitJSNamespaceDeclaration(namespaceDeclaration);
        checkDuplicates(namespaceDeclaration, holder);
      }

      @Override
      public void visitJSClass(@NotNull JSClass aClass) {
        super.visitJSClass(aClass);

        // The && binds tighter than the ||, so a class is checked when it is ActionScript, or when
        // it is an ES6 class implementation that is not a class expression; a class written as an
        // expression, such as const A = class {}, is skipped.
        if (DialectDetector.isActionScript(aClass) ||
            JSClassUtils.isES6ClassImplementation(aClass) && !(aClass instanceof JSClassExpression)) {
          checkDuplicates(aClass, holder);
        }
      }

      @Override
      public void visitJSProperty(@NotNull JSProperty node) {
        super.visitJSProperty(node);
        // A property whose value lies on the left side of a destructuring assignment, like a in
        // ({a: x} = obj), is skipped.
        if (!JSDestructuringUtil.parentIsDestructuringAssignmentLHS(node.getValue())) {
          checkDuplicates(node, holder);
        }
      }

      @Override
      public void visitImportSpecifier(@NotNull ES6ImportSpecifier node) {
        super.visitImportSpecifier(node);
        checkDuplicates(node, holder);
      }

      @Override
      public void visitES6ImportedBinding(@NotNull ES6ImportedBinding importedBinding) {
        super.visitES6ImportedBinding(importedBinding);
        checkDuplicates(importedBinding, holder);
      }

      @Override
      public void visitES6ImportSpecifierAlias(@NotNull ES6ImportSpecifierAlias specifierAlias) {
        super.visitES6ImportSpecifierAlias(specifierAlias);
        checkDuplicates(specifierAlias, holder);
      }

      // This override does not call super. checkCanceled throws ProcessCanceledException when the
      // inspection run has been cancelled, which stops the work before the check.
      public void visitJSFunctionProperty(@NotNull final JSFunctionProperty functionProperty) {
        ProgressManager.checkCanceled();
        checkDuplicates(functionProperty, holder);
      }

      // A function declaration that TypeScriptPsiUtil treats as ambient is not checked for
      // duplicates at all.
      private void checkFunctionDeclaration(@NotNull final JSFunction function, @NotNull final ProblemsHolder holder) {
        if (!TypeScriptPsiUtil.isAmbientDeclaration(function)) {
          checkDuplicates(function, holder);
        }
      }

      @Override
      public void visitTypeScriptPropertySignature(@NotNull TypeScriptPropertySignature propertySignature) {
        super.visitTypeScriptPropertySignature(propertySignature);
        checkDuplicates(propertySignature, holder);
      }

      @Override
      public void visitTypeScriptFunctionSignature(@NotNull TypeScriptFunctionSignature functionSignature) {
        super.visitTypeScriptFunctionSignature(functionSignature);
        checkDuplicates(functionSignature, holder);
      }

      @Override
      public void visitES6ExportDefaultAssignment(@NotNull ES6ExportDefaultAssignment node) {
        super.visitES6ExportDefaultAssignment(node);
        // The highlight target is the declared name when the default export has a named element,
        // otherwise the exported expression; for export default function f() {} that is f, and for
        // export default 42 it is 42.
        JSNamedElement namedElement = node.getNamedElement();
        PsiElement expressionToReport;
        if (namedElement != null) {
          expressionToReport = namedElement.getNameIdentifier();
        } else {
          expressionToReport = node.getExpression();
        }

        // When there is no target, checkDefaultExports is not called and nothing is reported.
        if (expressionToReport != null) {
          DuplicatesCheckUtil.JSDuplicatesCheckError error = DuplicatesCheckUtil.checkDefaultExports(node);
          if (error != null) {
            reportDuplicateError(expressionToReport, error, holder);
          }
        }
      }

      @Override
      public void visitTypeScriptTypeParameter(@NotNull TypeScriptTypeParameter typeParameter) {
        super.visitTypeScriptTypeParameter(typeParameter);
        reportDuplicateError(typeParameter, DuplicatesCheckUtil.checkTypeParameterDuplicates(typeParameter), holder);
      }

      @Override
      public void visitES6ExportSpecifier(@NotNull ES6ExportSpecifier node) {
        super.visitES6ExportSpecifier(node);
        // For export {a as b} the alias b is the exported name, so the check and the highlight use
        // it; without an alias the specifier itself is used.
        ES6ExportSpecifierAlias alias = node.getAlias();
        PsiNamedElement element = alias != null ? alias : node;
        reportDuplicateError(element, DuplicatesCheckUtil.checkExportDuplicates(element), holder);
      }
    };
  }

  /**
   * The common path for named elements: DuplicatesCheckUtil decides whether a duplicate exists,
   * and reportDuplicateError turns the result into a problem.
   */
  protected void checkDuplicates(@NotNull final JSPsiNamedElementBase element, @NotNull final ProblemsHolder holder) {
    reportDuplicateError(element, DuplicatesCheckUtil.checkDuplicates(element), holder);
  }

  protected void reportDuplicateError(@NotNull final PsiElement elementToReport,
                                      @Nullable final DuplicatesCheckUtil.JSDuplicatesCheckError error,
                                      @NotNull final ProblemsHolder holder) {
    // A null error means no duplicate was found. An error that reports error severity is also not
    // registered by this method.
    if (error != null && !error.hasErrorSeverity()) {
      // The name identifier is preferred, so for function f() {} only f is underlined and not the
      // whole body. The element itself is used when it has no name identifier or is not a
      // PsiNameIdentifierOwner.
      final PsiElement nameIdentifier =
        elementToReport instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)elementToReport).getNameIdentifier() : null;
      final PsiElement element = nameIdentifier != null ? nameIdentifier :elementToReport;
      // The navigation fix is offered only when the other declaration is a JSElement; in every
      // other case the problem has no quick fix.
      final LocalQuickFix[] actions =
        error.getDuplicatedElement() instanceof JSElement ? new LocalQuickFix[]{new JSNavigateToAlreadyDeclaredVariableFix((JSElement) error.getDuplicatedElement())} : LocalQuickFix.EMPTY_ARRAY;
      holder.registerProblem(element, error.getMessage(), actions);
    }
  }
}
