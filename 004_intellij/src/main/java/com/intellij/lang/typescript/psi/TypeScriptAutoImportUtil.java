/*
 * Helpers for TypeScript auto-import that decide which declarations may be offered at a place and
 * render the import text. isExportedElement filters candidates by where they are declared, whether
 * they are exported and whether the module accessibility checker allows them. isContextAcceptable
 * then filters by the syntax at the place: type context, new expression or call.
 * getExportAssignment finds the first export assignment among a module's stubbed children; the
 * augmentation checks rely on it. The text builders produce either an import-equals statement or,
 * through an add-import executor, the statement preview shown for a single candidate.
 */
package com.intellij.lang.typescript.psi;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.ES6QualifiedNamedElementRenderer;
import com.intellij.lang.javascript.ecmascript6.TypeScriptImportHandler;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.ES6ImportExecutorFactory;
import com.intellij.lang.javascript.modules.imports.JSAddImportExecutor;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.lang.javascript.psi.resolve.accessibility.TypeScriptModuleAccessibilityChecker;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptAutoImportUtil {
  /**
   * Covers both `export default` and TypeScript `export =` assignments, so one stub lookup finds
   * either kind.
   */
  public static final TokenSet EXPORT_ASSIGNMENTS = TokenSet.create(JSElementTypes.EXPORT_DEFAULT_ASSIGNMENT,
                                                                    TypeScriptElementTypes.EXPORT_ASSIGNMENT);

  public static boolean isExportedElement(PsiElement element, final JSImportPlaceInfo importPlaceInfo) {
    // Export specifiers count as exported with no further checks.
    if (element instanceof ES6ExportSpecifier) {
      return true;
    }

    // Destructured variables are lifted past their patterns, and a var statement is lifted to its
    // container, so contextElement ends up as the declaring scope.
    PsiElement contextElement = element instanceof JSVariable ? JSDestructuringUtil.getParentSkippingDestructuring((JSVariable)element) : element.getContext();
    if (contextElement instanceof JSVarStatement) contextElement = contextElement.getContext();

    if (contextElement instanceof ES6ExportDefaultAssignment) {
      return true;
    }

    // All three must hold: the scope is a top-level container, it is not an ES module (only
    // CommonJS or non-status owners), and it is not the container the import is written in.
    if (TypeScriptPsiUtil.isTopLevelContainer(contextElement) &&
        (!(contextElement instanceof JSModuleStatusOwner) || ((JSModuleStatusOwner)contextElement).isCommonJSModule()) &&
        !contextElement.isEquivalentTo(importPlaceInfo.getContainer())) {
      // A module augmentation is offered only when its enclosing external module uses a TypeScript
      // `export =`.
      if (contextElement instanceof TypeScriptModule && ((TypeScriptModule)contextElement).isAugmentation()) {
        if (!isAugmentationAcceptable((TypeScriptModule)contextElement)) {
          return false;
        }
      }

      // A non-null result from the checker reports an accessibility problem, so the candidate is
      // rejected.
      if (TypeScriptModuleAccessibilityChecker.INSTANCE.check(importPlaceInfo.getPlace(), element) != null) {
        return false;
      }

      // Accepted when exported normally or marked as exported with default.
      return ES6ImportHandler.isExported(element) || (element instanceof JSElementBase && ((JSElementBase)element).isExportedWithDefault());
    }

    return false;
  }

  private static boolean isAugmentationAcceptable(@NotNull TypeScriptModule tsModule) {
    final PsiElement parent = tsModule.getParent();
    // Requires the augmentation's parent to be an external module whose first export assignment is
    // the TypeScript `export =` form rather than ES6 `export default`.
    if (!ES6PsiUtil.isExternalModule(parent)) return false;
    final JSExportAssignment exportAssignment = getExportAssignment(parent);
    return exportAssignment instanceof TypeScriptExportAssignment;
  }

  public static boolean isContextAcceptable(@NotNull PsiElement elementToImport, @NotNull JSImportPlaceInfo placeInfo) {

    final PsiElement context = placeInfo.getPlace();
    // Only reference expression places are filtered; any other place accepts every element.
    if (!(context instanceof JSReferenceExpression)) return true;
    if (elementToImport instanceof TypeScriptModule) {
      // A TypeScript module qualifies only if it is internal and sits inside some external module.
      if (!((TypeScriptModule)elementToImport).isInternal()) return false;
      PsiElement module = ES6PsiUtil.findExternalModule(elementToImport);
      if (module == null) return false;
    }

    boolean isDeclaredType = isClassLikeType(elementToImport);

    // A strict type context accepts only class-like elements.
    if (placeInfo.isStrictTypeContext() && !isDeclaredType) {
      return false;
    }

    return isElementCanBeUsedInContext(elementToImport, placeInfo, isDeclaredType);
  }

  /**
   * Counts as class-like here: classes, TypeScript modules, TypeScript import statements and
   * TypeScript variables.
   */
  private static boolean isClassLikeType(@NotNull PsiElement elementToImport) {
    return elementToImport instanceof JSClass ||
           elementToImport instanceof TypeScriptModule ||
           elementToImport instanceof TypeScriptImportStatement ||
           elementToImport instanceof TypeScriptVariable;
  }

  private static boolean isElementCanBeUsedInContext(@NotNull PsiElement elementToImport, @NotNull JSImportPlaceInfo placeInfo, boolean isClassType) {
    final PsiElement parentElement = placeInfo.getParentElement();

    boolean isNewExpression = parentElement instanceof JSNewExpression;
    boolean isCallExpression = parentElement instanceof JSCallExpression;

    // For `new Foo()` where Foo is not class-like, the candidate is rejected.
    if (!isClassType && isNewExpression) {
      return false;
    }
    // A compile-time type, such as an interface, is rejected as the callee of a call.
    if (elementToImport instanceof TypeScriptCompileTimeType && isCallExpression) {
      return false;
    }

    return true;
  }

  public static void showError(Project project, @Nullable final Editor editor) {
    // With no editor there is nowhere to show the hint, so the call does nothing.
    if (editor == null) return;
    final @NlsContexts.DialogTitle String name = getDialogTitle();
    CommonRefactoringUtil.showErrorHint(project, editor,
                                        JavaScriptBundle.message("dialog.message.cannot.find.module.for.import"), name, null);
  }

  // true if the export assignment of the module's context resolves to the given module
  public static boolean isSelfExportedAugmentationModule(@NotNull TypeScriptModule container) {
    // The module's context is the element whose export assignment is checked.
    final PsiElement context = container.getContext();
    final JSExportAssignment assignment = getExportAssignment(context);

    if (assignment != null) {
      final String qName = assignment.getInitializerReference();
      if (qName != null) {
        // The name is resolved from the assignment's own place; the module is self-exported only
        // if it is among the resolved elements.
        final JSTypeResolveResult result = TypeScriptImportHandler.getInstance().resolveName(qName, assignment);
        return result.getElements().contains(container);
      }
    }

    return false;
  }

  @NotNull
  public static String createTypeScriptImportText(@NotNull PsiElement place,
                                                  @NotNull final JSImportDescriptor info, boolean addSemicolon) {
    final String moduleName = info.getModuleName();
    final JSImportExportType importType = info.getImportType();
    final String importedName = info.getImportedName();

    final StringBuilder result = new StringBuilder("import ");
    // A require import yields `import foo = require("./foo")` with the quote from code style;
    // otherwise an alias such as `import ns = A.B` is built.
    if (importType.isTypeScriptRequire()) {
      final String quote = JSCodeStyleSettings.getQuote(place);
      result.append(importedName).append(" = require(").append(quote).append(moduleName).append(quote).append(')');
    }
    else {
      result.append(importedName).append(" = ").append(moduleName);
    }

    if (addSemicolon) {
      // The semicolon text comes from the code style settings for the place.
      result.append(JSCodeStyleSettings.getSemicolon(place));
    }

    return result.toString();
  }

  @Nullable
  public static JSExportAssignment getExportAssignment(@Nullable PsiElement module) {
    if (module == null) return null;
    // Only the first stubbed export assignment is used; if it is not a JSExportAssignment the
    // result is null.
    final PsiElement[] children = JSResolveUtil.getStubbedChildren(module, EXPORT_ASSIGNMENTS);
    final PsiElement child = ArrayUtil.getFirstElement(children);
    return child instanceof JSExportAssignment ? (JSExportAssignment)child : null;
  }

  public static @NlsContexts.DialogTitle String getDialogTitle() {
    return JavaScriptBundle.message("ts.add.import.statement.dialog.title");
  }

  @Nullable
  public static String buildElementText(@NotNull final PsiElement context,
                                     final List<? extends JSImportCandidate> namedElements,
                                     final boolean multipleCandidates) {

    // Only the first candidate is rendered; an empty or null list gives null.
    final JSImportCandidate item = ContainerUtil.getFirstItem(namedElements);

    if (item == null) return null;

    final PsiElement namedElement = item.getElement();
    // JS elements use their qualified name from the renderer; other elements fall back to the
    // candidate's name.
    String text = namedElement instanceof JSElement ? new ES6QualifiedNamedElementRenderer<>().getElementText(namedElement) :
                          item.getName();

    if (!multipleCandidates) {
      JSImportDescriptor importDescriptor = item.getDescriptor();
      if (importDescriptor != null) {
        JSAddImportExecutor executor = JSHandlersFactory.forElement(context).createAddImportExecutor(context);
        // When the dialect gives no add-import executor, the ES6 executor is used.
        if (executor == null) executor = ES6ImportExecutorFactory.FACTORY.createExecutor(context);
        // With a single candidate that has a descriptor, the name is replaced by the full import
        // statement text.
        text = executor.getImportStatementText(importDescriptor);
      }
    }

    return text;
  }
}
