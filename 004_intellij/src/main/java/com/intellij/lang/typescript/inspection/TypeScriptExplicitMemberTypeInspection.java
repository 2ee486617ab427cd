/*
 * Checks TypeScript variables, fields, parameters, destructuring targets, function declarations
 * and function expressions for type annotations. Each kind is reported either as missing an
 * explicit type or as carrying a redundant one. The visitor reads the file's TypeScript code style
 * once and passes the matching "prefer explicit types" flag into `visitNode`. `visitNode` runs
 * both checks, and at most one can fire for a node: the redundant check needs an annotation, and
 * the missing check needs there to be none. The static helpers compare the declared type with the
 * type inferred from usage or initializer, and `getTypeDeclarationElement` and `getInferredType`
 * are public for reuse.
 */
package com.intellij.lang.typescript.inspection;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptField;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.types.JSExoticStringLiteralType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeCastUtil;
import com.intellij.lang.javascript.psi.types.JSUniqueSymbolTypeImpl;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.javascript.types.TypeFromUsageDetector;
import com.intellij.lang.typescript.formatter.TypeScriptCodeStyleSettings;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.application.ApplicationBundle;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptExplicitMemberTypeInspection extends JSInspection {

  @NotNull
  @Override
  public OptPane getOptionsPane() {
    // The only option is a link to the TypeScript code style "Code Generation" page, because the
    // preferences that drive this inspection live there rather than in inspection settings.
    return OptPane.pane(new OptRegularComponent[]{OptPane.settingLink(JavaScriptBundle.message("js.generated.types.settings.link"), CodeStyleSettings.generateConfigurableIdByLanguage(JavaScriptSupportLoader.TYPESCRIPT), ApplicationBundle.message("title.code.generation"))});
  }

  public static final String SHORT_NAME = "TypeScriptExplicitMemberType";

  @Override
  @NotNull
  protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    // Settings are captured when the visitor is created, so a style change takes effect on the
    // next inspection pass of the file.
    CodeStyleSettings settings = CodeStyle.getSettings(holder.getFile());
    TypeScriptCodeStyleSettings tsSettings = settings.getCustomSettings(TypeScriptCodeStyleSettings.class);
    return new JSElementVisitor() {

      public void visitJSDestructuringElement(@NotNull JSDestructuringElement destructuringElement) {
        // For destructuring, the target is highlighted and the variables/fields preference
        // applies.
        visitNode(destructuringElement, destructuringElement.getTarget(), tsSettings.PREFER_EXPLICIT_TYPES_VARS_FIELDS);
      }

      @Override
      public void visitJSVariable(@NotNull JSVariable node) {
        // Enum fields are rejected before the kind check, so they never reach `visitNode` even if
        // they also match an accepted kind.
        if (node instanceof TypeScriptEnumField) return;
        if (!(node instanceof TypeScriptVariable || node instanceof TypeScriptField || node instanceof TypeScriptParameter)) return;

        visitNode(node, node.getNameIdentifier(), tsSettings.PREFER_EXPLICIT_TYPES_VARS_FIELDS);
      }

      @Override
      public void visitJSFunctionDeclaration(@NotNull JSFunction node) {
        if (!(node instanceof TypeScriptFunction)) return;

        visitNode(node, node.getNameIdentifier(), tsSettings.PREFER_EXPLICIT_TYPES_FUNCTION_RETURNS);
      }

      @Override
      public void visitJSFunctionExpression(@NotNull JSFunctionExpression node) {
        if (!(node instanceof TypeScriptFunction)) return;

        PsiElement toHighlight = node.getNameIdentifier();

        // The name counts only if it lies strictly inside the expression. Otherwise the arrow
        // token is highlighted, then the `function` keyword. If neither exists, a null target
        // skips only the missing-type check, and the redundant-type check still runs.
        if (toHighlight == null || !PsiTreeUtil.isAncestor(node, toHighlight, true)) {
          ASTNode arrowNode = JSPsiImplUtils.getFunctionArrowNode(node);
          if (arrowNode != null) {
            toHighlight = arrowNode.getPsi();
          } else {
            ASTNode keyword = node.getNode().findChildByType(JSTokenTypes.FUNCTION_KEYWORD);
            toHighlight = keyword == null ? null : keyword.getPsi();
          }
        }

        visitNode(node, toHighlight, tsSettings.PREFER_EXPLICIT_TYPES_FUNCTION_EXPRESSION_RETURNS);
      }


      private void visitNode(@NotNull JSElement node, PsiElement elementToHighlight,  boolean preferExplicitTypes) {
        if (!isSupportedDialect(node)) return;
        // Nodes containing syntax errors are skipped entirely, so neither check reports on
        // incomplete code.
        if (PsiUtilCore.hasErrorElementChild(node)) return;

        inspectForRedundantTypeDeclaration(node, preferExplicitTypes);
        inspectForMissingDeclaration(node, elementToHighlight, preferExplicitTypes);
      }


      private void inspectForMissingDeclaration(@NotNull JSElement node, @Nullable PsiElement elementToHighlight, boolean preferExplicitTypes) {
        if (elementToHighlight == null) return;
        // Declarations that already have an annotation, or where TypeScript forbids one or the
        // quick fix is unavailable, cannot be missing a type.
        if (TypeScriptPsiUtil.returnTypeAnnotationForbidden(node)) return;
        if (!TypeScriptSpecifyTypeExplicitlyQuickFix.isAvailable(node)) return;
        if (getTypeDeclarationElement(node) != null) return;

        // Inference runs on the original element, not on a completion copy, so the usage search
        // sees the real file.
        JSType inferredType = getInferredType(CompletionUtil.getOriginalOrSelf(node));

        if (inferredType == null) return;
        // Unique symbol types are excluded here, mirroring the redundant-type check, which also
        // never touches them.
        if (inferredType instanceof JSUniqueSymbolTypeImpl) return;

        ProblemHighlightType highlightType = preferExplicitTypes ? ProblemHighlightType.WEAK_WARNING : ProblemHighlightType.INFORMATION;

        // When explicit types are not preferred, the problem is INFORMATION and is registered only
        // in the editor, not in batch runs. So with the preference off, offline inspection reports
        // nothing here.
        if (holder.isOnTheFly() || preferExplicitTypes) {
          LocalQuickFix[] allFixes = new LocalQuickFix[]{new TypeScriptSpecifyTypeExplicitlyQuickFix()};
          // A parameter may also get a fix that annotates all parameters, when that fix judges it
          // worthwhile.
          if (node instanceof JSParameter && TypeScriptSpecifyAllParameterTypesExplicitlyQuickFix.shouldSuggestMultiParamFix((JSParameter)node)) {
            allFixes = new LocalQuickFix[]{new TypeScriptSpecifyTypeExplicitlyQuickFix(), new TypeScriptSpecifyAllParameterTypesExplicitlyQuickFix() };
          }

          holder.registerProblem(elementToHighlight, JavaScriptBundle.message("typescript.specify.type.explicitly"), highlightType, allFixes);
        }
      }

      private void inspectForRedundantTypeDeclaration(@NotNull JSElement declarationOwner, boolean preferExplicitTypes) {
        JSElement declarationElement = getTypeDeclarationElement(declarationOwner);
        if (declarationElement == null) return;

        // An annotation is never redundant while explicit types are preferred for this kind of
        // node.
        boolean isRedundant = !preferExplicitTypes && isRedundantDeclaration(declarationOwner);

        if (!isRedundant) return;

        LocalQuickFix[] quickFixes = {new TypescriptRemoveTypeDeclarationQuickFix()};
        String message = JavaScriptBundle.message("typescript.redundant.declaration");

        // `LIKE_UNUSED_SYMBOL` greys out the annotation, the same way unused code is shown, and
        // offers its removal.
        holder.registerProblem(declarationElement, message, ProblemHighlightType.LIKE_UNUSED_SYMBOL, quickFixes);
      }
    };
  }

  private static boolean isSupportedDialect(@NotNull JSElement node) {
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(node);
    return dialect != null && dialect.isTypeScript;
  }

  private static boolean isRedundantDeclaration(@NotNull JSElement declarationOwner) {
    declarationOwner = (JSElement)CompletionUtil.getOriginalOrSelf(declarationOwner);

    JSType typeFromDeclaration = JSPsiImplUtils.getTypeFromDeclaration(declarationOwner);
    // Annotations declaring a unique symbol type are kept, since that type cannot simply be
    // inferred back.
    if (typeFromDeclaration instanceof JSUniqueSymbolTypeImpl) return false;

    JSType inferredType = getInferredType(declarationOwner);
    return isRedundantDeclaration(inferredType, typeFromDeclaration, declarationOwner);
  }

  private static boolean isRedundantDeclaration(@Nullable JSType inferredType, @Nullable JSType declaredType, @NotNull PsiElement declarationOwner) {
    // Both types are normalized first. If either one has no valuable form, the declaration is not
    // reported.
    inferredType = JSTypeUtils.getValuableType(inferredType, declarationOwner);
    declaredType = JSTypeUtils.getValuableType(declaredType, declarationOwner);

    if (declaredType == null || inferredType == null) {
      return false;
    }

    // do not report redundant declarations for always assignable types like any, unknown etc
    if (JSTypeCastUtil.isAlwaysAssignableType(declaredType, null)) {
      return false;
    }

    // do not report redundant declarations for always assignable types like any, unknown etc
    if (JSTypeCastUtil.isAlwaysAssignableType(inferredType, null)) {
      return false;
    }

    return isEquivalent(inferredType, declaredType);
  }

  private static boolean isEquivalent(@NotNull JSType inferredType, @NotNull JSType declaredType) {
    // An exotic string literal on the declared side is reduced to a simple literal type so it can
    // match the literal type inference produces.
    if (declaredType instanceof JSExoticStringLiteralType) {
      declaredType = ((JSExoticStringLiteralType)declaredType).asSimpleLiteralType();
    }

    ProcessingContext context = new ProcessingContext();
    // Each comparison uses a fresh context carrying the `EQ_EVALUATED` flag, so no state is shared
    // between calls.
    context.put(JSTypeBaseImpl.EQ_EVALUATED, Boolean.TRUE);
    return inferredType.isEquivalentTo(declaredType, context);
  }


  @Nullable
  public static JSElement getTypeDeclarationElement(@NotNull JSElement element) {
    // Type declaration owners are checked first. An element that is both an owner and a function
    // therefore reports its own type element, not its return type.
    if (element instanceof JSTypeDeclarationOwner) {
      return (JSElement)((JSTypeDeclarationOwner)element).getTypeElement();
    }
    if (element instanceof JSFunction) {
      return (JSElement)((JSFunction)element).getReturnTypeElement();
    }
    return null;
  }

  @Nullable
  public static JSType getInferredType(@NotNull PsiElement element) {
    // The type derived from usage wins. The fallback applies only to field variables that have no
    // annotation and whose parent is not a destructuring. Anything else yields null, which
    // suppresses the missing-type report.
    JSType typeFromUsage = TypeFromUsageDetector.detectTypeFromUsage(element);
    if (typeFromUsage != null) return typeFromUsage;

    if (element instanceof JSFieldVariable) {
      if (((JSFieldVariable)element).getTypeElement() == null && !JSDestructuringUtil.isDestructuring(element.getParent())) {
        return TypeScriptTypeRelations.expandAndOptimizeElementTypeRecursive(element);
      }
    }

    return null;
  }
}
