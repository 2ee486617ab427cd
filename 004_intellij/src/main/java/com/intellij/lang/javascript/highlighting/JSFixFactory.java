/*
 * Declares the factory that JavaScript and TypeScript highlighting and inspection code asks for
 * quick fixes, intentions and modal-command actions. The class keeps no state. Callers get the
 * concrete implementation that the application registers as a service through getInstance, then
 * call one of the factory methods. Apart from getInstance and the two-argument removeASTNodeFix,
 * every method is abstract and left to that implementation. Most methods return a ready-made
 * LocalQuickFix, ModCommandAction or IntentionAction. A few return lists, a validator or a flag,
 * or append fixes to a list the caller supplies.
 */
package com.intellij.lang.javascript.highlighting;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.javascript.ecmascript6.TypeScriptTypeGuardFixHelper;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentsListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.validation.fixes.FixAndIntentionAction;
import com.intellij.lang.typescript.psi.TypeScriptReferencePathValidator;
import com.intellij.modcommand.ModCommandAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.sixrr.inspectjs.InspectionJSFix;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;
import org.jetbrains.annotations.Unmodifiable;

public abstract class JSFixFactory {
  /**
   * The boolean is passed through unchanged, so whether overridden functions are searched is up to
   * the implementation.
   */
  public abstract LocalQuickFix createImplementMembersFix(JSExpression expression, boolean searchOverriddenFunctions);

  public abstract LocalQuickFix createWrapWithGenericTypeFix(@NotNull String containerClassName, @NotNull TypeScriptType type);

  /**
   * Resolves the application-level service on each call. The result is whatever implementation the
   * platform has registered for this abstract type, so no subclass is named or created here.
   */
  public static JSFixFactory getInstance() {
    return ApplicationManager.getApplication().getService(JSFixFactory.class);
  }

  /**
   * The message argument must be a key in messages.JavaScriptBundle, as the PropertyKey annotation
   * marks. It is not a literal display text.
   */
  public abstract @NotNull ModCommandAction changeTypeFix(JSNamedElement jsProperty, String typeName, @PropertyKey(resourceBundle = "messages.JavaScriptBundle") String message);

  public abstract LocalQuickFix createInheritanceFix(JSClass containingClass, PsiElement referencedObject);

  /**
   * Returns a modal-command action, not a LocalQuickFix, and is declared never null.
   */
  public abstract @NotNull ModCommandAction jsInsertCastFix(String className, final JSExpression expr);

  public abstract LocalQuickFix jsInsertPrimitiveWrapperFix(String className, JSExpression expr);

  /**
   * Returns a type that serves both as a local quick fix and as an intention on a PSI element. The
   * hasOwnImplementation flag is handed to the implementation as given.
   */
  public abstract LocalQuickFixAndIntentionActionOnPsiElement removeUnusedAssignmentFix(
    final PsiElement m, final boolean hasOwnImplementation
  );

  /**
   * Convenience overload for removing a single element. Callers who need cascading removal, or a
   * parent distinct from the removed node, must call the four-argument form instead.
   */
  public LocalQuickFixAndIntentionActionOnPsiElement removeASTNodeFix(
    @PropertyKey(resourceBundle = "messages.JavaScriptBundle") String message,
    final @NotNull PsiElement element
  ) {
    // Delegates with cascadeRemoval set to false and passes the same element as both nodeToRemove
    // and parent. For example, removeASTNodeFix(key, stmt) becomes removeASTNodeFix(key, false,
    // stmt, stmt).
    return removeASTNodeFix(message, false, element, element);
  }

  /**
   * All four arguments except the boolean are NotNull. The message is again a key in
   * messages.JavaScriptBundle.
   */
  public abstract LocalQuickFixAndIntentionActionOnPsiElement removeASTNodeFix(
    final @PropertyKey(resourceBundle = "messages.JavaScriptBundle")  @NotNull String message,
    final boolean cascadeRemoval,
    final @NotNull PsiElement nodeToRemove,
    final @NotNull PsiElement parent
  );

  /**
   * Takes no arguments, so the fix must find what it renames from the context in which it is
   * applied.
   */
  public abstract @NotNull LocalQuickFix renameReferenceFix();

  /**
   * The four booleans are forwarded as given, so their order matters at call sites:
   * fromES6Modules, isGlobalScope, then local.
   */
  public abstract @NotNull LocalQuickFix createJSVariableIntentionAction(String varName,
                                                                         boolean fromES6Modules,
                                                                         boolean isGlobalScope,
                                                                         boolean local);

  public abstract @NotNull LocalQuickFix createJSParameterIntentionAction(final JSReferenceExpression expr, String elementName);

  /**
   * The boolean parameters here are fromES6Modules, ast and local, in that order. That differs
   * from the arrow-function variant below.
   */
  public abstract @NotNull LocalQuickFix createJSFunctionIntentionAction(String name, boolean fromES6Modules, boolean ast, boolean local);

  /**
   * The order here is global, highlightFileOnTheFly, local. Mixing it up with
   * createJSFunctionIntentionAction compiles silently because every parameter is a boolean.
   */
  public abstract @NotNull LocalQuickFix createJSArrowFunctionIntentionAction(String name,
                                                                             boolean global,
                                                                             boolean highlightFileOnTheFly,
                                                                             boolean local);

  public abstract @NotNull LocalQuickFix createJSFunctionFromArgumentIntentionAction(String name,
                                                                                     JSExpression invocationExpression,
                                                                                     boolean removeParameter);

  /**
   * argumentList and typeOfVariable may be null. classType is a plain flag passed to the
   * implementation.
   */
  public abstract @NotNull LocalQuickFix createClassOrInterfaceFix(@NotNull PsiElement referenceExpression,
                                                                   boolean classType,
                                                                   final @Nullable JSArgumentList argumentList,
                                                                   @Nullable JSType typeOfVariable);

  /**
   * baseConstructor may be null, while the constructor itself carries no nullability annotation.
   */
  public abstract IntentionAction addSuperInvocationFix(JSFunction constructor, final @Nullable JSFunction baseConstructor);

  /**
   * One of two changeSignatureFix overloads. This one takes a NotNull map of parameter names to
   * old types and an optional delegate function name.
   */
  public abstract LocalQuickFix changeSignatureFix(
    final JSFunction function,
    final @NotNull Map<String, String> oldParameterTypesMapping,
    final @Nullable String delegateToFunctionName
  );

  /**
   * This overload takes the actual argument list, which may be null, instead of a type mapping. It
   * is declared to return a non-null fix.
   */
  public abstract @NotNull LocalQuickFix changeSignatureFix(JSFunction function,
                                                            final @Nullable JSArgumentList actualParameterList);

  public abstract @NotNull LocalQuickFix createArgumentStubsFix(@NotNull final JSCallExpression callExpression);

  /**
   * anotherFunction and callExpression are NotNull. The target function itself is not annotated.
   */
  public abstract @NotNull LocalQuickFix changeSignatureWithDelegationUpdateFix(
    JSFunction function,
    final @NotNull JSFunction anotherFunction,
    final @NotNull JSCallExpression callExpression
  );

  public abstract LocalQuickFix makeMethodStaticFix();

  /**
   * field and fieldName are both Nullable. The remaining three strings carry no annotation.
   */
  public abstract LocalQuickFix assignParameterToFieldAction(
    final @Nullable PsiElement field,
    final @Nullable String fieldName,
    final String elementName,
    final String typeNameToCreate,
    final String scopeTextToCreate
  );

  public abstract LocalQuickFix downloadLibraryQuickFix();

  public abstract LocalQuickFix jsMoveToScopeStartIntentionAction(final boolean jsFile);

  /**
   * Takes a string id and returns a FixAndIntentionAction rather than a LocalQuickFix.
   */
  public abstract FixAndIntentionAction removeElementLocalQuickFix(String id);

  /**
   * Returns nothing. Any fixes go into the caller's list, which accepts LocalQuickFix or any
   * supertype, so the caller owns the list and sees the additions after the call.
   */
  public abstract void addFixesForFields(
    final JSFunction function, final PsiElement field, final String name,
     final @NotNull List<? super @NotNull LocalQuickFix> actions
  );

  public abstract LocalQuickFix typeScriptImplementMembersFix(final JSClass clazzClass, final boolean overridden);

  public abstract LocalQuickFix typeScriptImplementMembersAbstractFix(final JSClass clazz);

  /**
   * All three arguments are NotNull, including the type-guard data built by
   * TypeScriptTypeGuardFixHelper.
   */
  public abstract @NotNull LocalQuickFix createInsertTypeGuardFix(
    final @NotNull PsiElement object, final @NotNull JSType objectType, final @NotNull TypeScriptTypeGuardFixHelper.JSTypeGuardFixData data
  );

  /**
   * Returns an InspectionJSFix, a different type from renameReferenceFix above.
   */
  public abstract InspectionJSFix renameFix();

  public abstract @NotNull ModCommandAction replaceImplementsKeywordByExtendsFix(final JSReferenceList referenceList);

  /**
   * The returned list is Unmodifiable, so callers that need to add their own fixes must copy it
   * first. Its elements are NotNull.
   */
  public abstract @NotNull @Unmodifiable List<@NotNull LocalQuickFix> createAddTypeMembersByLiteralFixes(
    final JSObjectLiteralExpression literalExpression, final List<String> bestFittingClasses
  );

  /**
   * Like createAddTypeMembersByLiteralFixes, this returns an unmodifiable list of non-null fixes.
   */
  public abstract @NotNull @Unmodifiable List<@NotNull LocalQuickFix> typeScriptConfigFixes(
    JSElement element, final PsiElement resolve
  );

  /**
   * Returns a validator object, not a fix.
   */
  public abstract @NotNull TypeScriptReferencePathValidator typeScriptReferencePathValidator();

  /**
   * Both the access type and the text may be null, and the implementation decides what a null
   * means.
   */
  public abstract @NotNull ModCommandAction createChangeVisibilityFix(final @NotNull JSAttributeListOwner owner,
                                                                      @Nullable JSAttributeList.AccessType access, @Nullable String text);

  public abstract @NotNull ModCommandAction insertModifier(@NotNull JSAttributeListOwner owner, final @NotNull JSAttributeList.ModifierType modifierType);

  /**
   * text is marked as an IntentionName, so it is shown to the user as the action name. aClass must
   * be a JSSuppressionHolder subtype.
   */
  public abstract @NotNull SuppressQuickFix suppressByCommentFix(@NotNull HighlightDisplayKey key,
                                                                 @NotNull Class<? extends JSSuppressionHolder> aClass,
                                                                 @NotNull @IntentionName String text);

  public abstract @NotNull LocalQuickFix createConstructorFix(@NotNull JSCallExpression callExpression, @NotNull JSClass subjectClass);

  public abstract LocalQuickFix insertUseStrict(@NotNull JSExecutionScope scope);

  /**
   * The map is keyed by JSMethodToImplement.MethodKey. Any deduplication of methods therefore
   * follows that key's equality.
   */
  public abstract @NotNull LocalQuickFix implementJSDocMethodsFix(@NotNull String className,
                                                                  @NotNull Map<JSMethodToImplement.MethodKey, JSMethodToImplement> methodsToImplement);

  public abstract @NotNull LocalQuickFix removeInitializerFix();

  public abstract @NotNull LocalQuickFix changeConstructorAccessRightsFix(@NotNull JSFunction function, @NotNull JSAttributeList.AccessType accessType);

  public abstract @NotNull LocalQuickFixAndIntentionActionOnPsiElement createMakeFunctionAsyncFix(@NotNull JSFunction function);

  public abstract LocalQuickFix createForEachToForOfFix();

  /**
   * Returns a modal-command action for the given parameter element and name.
   */
  public abstract @NotNull ModCommandAction createInitializeParameterFix(JSParameterListElement element, String elementName);

  public abstract LocalQuickFix createJoinDeclarationAndAssignmentFix(
    final JSVariable var,
    final JSReferenceExpression ref
  );

  public abstract LocalQuickFix createInsertAwaitFix(JSExpression element, boolean addParentheses);

  public abstract @NotNull LocalQuickFix addGenericArgumentFix(@NotNull TypeScriptTypeArgumentsListOwner reference);

  public abstract @NotNull LocalQuickFix removeGenericArgumentFix(@NotNull JSElement reference);

  public abstract @NotNull LocalQuickFix removeReadonlyModifierFix(@NotNull JSAttributeListOwner element);

  /**
   * The only query in the factory that returns a flag instead of creating an action.
   */
  public abstract boolean isShowSmartCastText();

  /**
   * This and the next two methods return IntentionAction rather than LocalQuickFix, so they fit
   * places that expect intentions.
   */
  public abstract IntentionAction addStaticAndReadonlyModifier(@NotNull JSAttributeListOwner owner);

  public abstract IntentionAction convertVarOrLetToConst(@NotNull JSVarStatement varStatement);

  public abstract IntentionAction addReadonlyModifierFix(@NotNull TypeScriptPropertySignature property);
}
