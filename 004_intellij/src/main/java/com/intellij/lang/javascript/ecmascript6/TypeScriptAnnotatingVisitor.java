/*
 * Adds TypeScript-specific validation on top of the typed JavaScript annotator. Each visit method
 * inspects one kind of PSI node and reports errors through myProblemReporter or myHolder, and most
 * then call the superclass visit so the shared JavaScript checks still run. The problem reporter
 * comes from a checker provider cached in the annotation session's user data under PROVIDER_KEY,
 * so every visitor in one session reuses the provider found for the first element. Class-level
 * checks, for unimplemented members and incompatible overrides, compare record types built from a
 * class and from each of its parents. Member-level checks look at modifiers, bodies, overloads,
 * type predicates and parameter lists.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptParserBundle;
import com.intellij.lang.javascript.highlighting.JSFixFactory;
import com.intellij.lang.javascript.highlighting.TypeScriptHighlighter;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDestructuringArrayRestElement;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSTypeWithIncompleteSubstitution;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.JSDocDecoratedType;
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionType;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypePredicate;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSAttributeListImpl;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSIntersectionType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.validation.JSAnnotatingVisitor;
import com.intellij.lang.javascript.validation.JSAnnotatorProblemReporter;
import com.intellij.lang.javascript.validation.JSConstructorChecker;
import com.intellij.lang.javascript.validation.TypedJSAnnotatingVisitor;
import com.intellij.lang.typescript.inspections.TypeScriptSmartCastInspection;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptCompilerEvaluationFacade;
import com.intellij.modcommand.ModCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptAnnotatingVisitor extends TypedJSAnnotatingVisitor {

  /**
   * Session-scoped slot for the checker provider; createProblemReporter fills it on first use so
   * later visitors in the same annotation session skip the provider lookup.
   */
  public static final Key<TypeScriptAnnotatorCheckerProvider> PROVIDER_KEY = Key.create("Annotator.Checker.Provider");

  public TypeScriptAnnotatingVisitor(@NotNull final PsiElement psiElement, @NotNull final AnnotationHolder holder) {
    super(psiElement, holder);
  }

  @Override
  @NotNull
  protected JSConstructorChecker createConstructorChecker() {
    // Hands the reporter held in myProblemReporter to the TypeScript constructor checker, so
    // constructor problems are reported through the same reporter as every other check here.
    return new TypescriptConstructorChecker(myProblemReporter);
  }

  @NotNull
  @Override
  protected JSAnnotatorProblemReporter createProblemReporter(PsiElement psiElement) {
    // The provider is resolved from psiElement only when the session has none stored yet; after
    // that the stored provider is reused even for elements in other contexts, which keeps
    // reporting consistent within one session.
    final AnnotationSession session = myHolder.getCurrentAnnotationSession();
    TypeScriptAnnotatorCheckerProvider typeScriptAnnotatorCheckerProvider = session.getUserData(PROVIDER_KEY);
    if (typeScriptAnnotatorCheckerProvider == null) {
      typeScriptAnnotatorCheckerProvider = TypeScriptAnnotatorCheckerProvider.getCheckerProvider(psiElement);
      session.putUserData(PROVIDER_KEY, typeScriptAnnotatorCheckerProvider);
    }
    // The reporter is built from the provider and bound to myHolder, so every registerGenericError
    // or registerProblem call below ends up as an annotation on this holder.
    JSAnnotatorProblemReporter problemReporter = typeScriptAnnotatorCheckerProvider.getProblemReporter(myHolder);
    return problemReporter;
  }

  @Override
  public void visitJSClass(@NotNull final JSClass jsClass) {
    // Base class checks run first; the loop below only adds an extra check that mixing the
    // hasPrivateSharp form with access keywords is an error.
    super.visitJSClass(jsClass);

    for (Object member : jsClass.getMembers()) {
      if (member instanceof JSAttributeListOwner) {
        final JSAttributeList attrList = ((JSAttributeListOwner)member).getAttributeList();
        // Only members whose attribute list reports hasPrivateSharp are examined, and members that
        // are not attribute list owners are skipped entirely.
        if (attrList != null && attrList.hasPrivateSharp()) {
          // Each private, protected or public keyword among the modifiers produces its own error,
          // so a member carrying two such keywords gets two annotations, each ranged to just that
          // keyword.
          for (ASTNode mod : attrList.getNode().getChildren(JSAttributeListImpl.ourModifiersTypeSet)) {
            final IElementType modType = mod.getElementType();
            if (modType == JSTokenTypes.PRIVATE_KEYWORD ||
                modType == JSTokenTypes.PROTECTED_KEYWORD ||
                modType == JSTokenTypes.PUBLIC_KEYWORD) {
              myHolder.newAnnotation(HighlightSeverity.ERROR, JavaScriptBundle.message("typescript.private.field.modifiers.mix")).range(mod).create();
            }
          }
        }
      }
    }
  }

  @Override
  public void visitComment(@NotNull final PsiComment comment) {
    super.visitComment(comment);

    // Only triple-slash comments at the top level are validated; the last argument turns on type
    // checking of the referenced paths unless the checker provider says errors should be skipped
    // for this comment.
    if (TypeScriptPsiUtil.isTopLevelThreeSlashComment(comment)) {
      JSFixFactory.getInstance().typeScriptReferencePathValidator().checkReferences(comment, myHolder, !skipTypeChecking(comment));
    }
  }

  @Override
  public void visitJSReferenceExpression(@NotNull JSReferenceExpression node) {
    // Type guard highlighting is added only when the smart cast inspection is enabled in the
    // current profile and the holder is not in batch mode; the superclass visit below runs in
    // every case.
    if (isSmartCastInspectionEnabled(node) && !myHolder.isBatchMode()) {
      // A null result means no type guard narrows this reference, so nothing is highlighted.
      JSType type = JSTypeGuardUtil.getTypeIfAffectedByTypeGuard(node);
      if (type != null) {
        // With isShowSmartCastText set the annotation carries a message naming the narrowed type;
        // otherwise it is silent and only applies the TS_TYPE_GUARD text attributes.
        final AnnotationBuilder builder =
          JSFixFactory.getInstance().isShowSmartCastText() ?
          myHolder.newAnnotation(HighlightSeverity.INFORMATION, JavaScriptBundle.message("typescript.narrowed.to", type.getTypeText(JSType.TypeTextFormat.PRESENTABLE))) :
          myHolder.newSilentAnnotation(HighlightSeverity.INFORMATION);
        builder
          .textAttributes(TypeScriptHighlighter.TS_TYPE_GUARD)
          .create();
      }
    }
    super.visitJSReferenceExpression(node);
  }

  @Override
  public void visitTypeScriptSingleType(@NotNull TypeScriptSingleType singleType) {
    // Two JSDoc-style shapes are flagged with the same message: type arguments whose previous tree
    // node is a dot, and a bare "*" or "?" name when there are no type arguments.
    final TypeScriptTypeArgumentList genericTypes = singleType.getTypeArgumentList();
    if (genericTypes != null) {
      final ASTNode prev = genericTypes.getNode().getTreePrev();
      if (prev != null && prev.getElementType() == JSTokenTypes.DOT) {
        myProblemReporter.registerGenericError(singleType, JavaScriptBundle.message("javascript.validation.message.jsdoc.types.are.used"));
      }
    }
    else {
      final String name = singleType.getQualifiedTypeName();
      if ("*".equals(name) || "?".equals(name)) {
        myProblemReporter.registerGenericError(singleType, JavaScriptBundle.message("javascript.validation.message.jsdoc.types.are.used"));
      }
    }

    // A unique symbol type is accepted only when its direct parent is a field variable or a record
    // property signature; any other parent gets the wrong-usage error.
    if (isUniqueSymbol(singleType)) {
      PsiElement parent = singleType.getParent();
      if (!(parent instanceof JSFieldVariable) && !(parent instanceof JSRecordType.PropertySignature)) {
        myProblemReporter.registerGenericError(singleType, JavaScriptBundle.message("typescript.validation.message.unique.symbol.wrong.usage"));
      }
    }
    super.visitTypeScriptSingleType(singleType);
  }

  @Override
  public void visitTypeScriptType(@NotNull TypeScriptType type) {
    // JSDoc function types and decorated types are not accepted in TypeScript code and get the
    // same JSDoc message as the single-type cases.
    if (type instanceof JSDocFunctionType || type instanceof JSDocDecoratedType) {
      myProblemReporter.registerGenericError(type, JavaScriptBundle.message("javascript.validation.message.jsdoc.types.are.used"));
    }
    super.visitTypeScriptType(type);
  }

  /**
   * The cheap per-element check runs first so the inspection profile is consulted only for
   * references that could be highlighted at all.
   */
  public static boolean isSmartCastInspectionEnabled(@NotNull JSReferenceExpression node) {
    if(!isTypeGuardHighlightedForElement(node)) {
      return false;
    }

    final Project project = node.getProject();
    final InspectionProjectProfileManager manager = InspectionProjectProfileManager.getInstance(project);
    final InspectionProfile inspectionProfile = manager.getCurrentProfile();
    // The inspection's short name is derived from its class, turned into a display key, and the
    // enabled state is evaluated against the reference's containing file.
    final String shortName = JSInspection.calcShortNameFromClass(TypeScriptSmartCastInspection.class);
    final HighlightDisplayKey key = HighlightDisplayKey.find(shortName);
    return inspectionProfile.isToolEnabled(key, node.getContainingFile());
  }

  /**
   * Returns false for references qualified by this, and for every reference when any compiler
   * evaluation service is enabled for the project.
   */
  private static boolean isTypeGuardHighlightedForElement(@NotNull JSReferenceExpression expression) {
    return !(expression.getQualifier() instanceof JSThisExpression) &&
           !expression.getProject().getService(TypeScriptCompilerEvaluationFacade.class).isAnyEnabled();
  }

  @Override
  protected void checkImplementedMethods(@NotNull final JSClass jsClass, final JSAnnotatingVisitor.ErrorReportingClient client) {
    // Each entry pairs a member info with the container class it comes from; an empty map means
    // there is nothing to report and no fixes need to be built.
    final Map<TypeScriptMemberInfo, JSClass> infos = TypeScriptUtil.getMemberInfos(jsClass, false);

    if (infos.isEmpty()) return;
    boolean isAbstract = TypeScriptPsiUtil.isAbstractElement(jsClass);

    // The three fixes are created once and shared by every reported entry in the loop below.
    final LocalQuickFix implementAll = JSFixFactory.getInstance().typeScriptImplementMembersFix(jsClass, false);
    final LocalQuickFix implementRequiredOnly = JSFixFactory.getInstance().typeScriptImplementMembersFix(jsClass, true);
    final LocalQuickFix implementAbstract = JSFixFactory.getInstance().typeScriptImplementMembersAbstractFix(jsClass);
    final Set<String> descriptions = new HashSet<>(infos.size());
    // The required-only fix is offered only when calling getMemberInfos with true yields a
    // different number of entries than the full map; for example 5 entries versus 3 sets
    // hasRequired, 5 versus 5 does not.
    boolean hasRequired = TypeScriptUtil.getMemberInfos(jsClass, true).size() != infos.size();
    for (Map.Entry<TypeScriptMemberInfo, JSClass> e : infos.entrySet()) {
      final JSClass containerClass = e.getValue();
      final TypeScriptMemberInfo info = e.getKey();
      // Incompatible members are first reported on the class's own member with that name; when
      // that succeeds the entry is done, otherwise it falls through and is reported on the class
      // name.
      if (info.getKind() == TypeScriptMemberInfo.Kind.INCOMPATIBLE && reportMemberIncompatible(jsClass, info, containerClass)) continue;

      String message = getErrorMessageForNotImplementedError(jsClass, containerClass, info);

      // Relies on every member kind returned here being one that
      // getErrorMessageForNotImplementedError handles, since that method returns null for any
      // other kind.
      assert message != null;

      // Identical messages are reported once, so the same member reaching the class through two
      // containers with the same name yields a single error.
      if (!descriptions.add(message)) continue;
      PsiElement nameIdentifier = jsClass.getNameIdentifier();

      // When the class has no name identifier the error is anchored to the class keyword, and
      // failing that to the class's first child.
      if (nameIdentifier == null) {
         final ASTNode classKeyword = jsClass.getNode().findChildByType(JSTokenTypes.CLASS_KEYWORD);
        if (classKeyword != null) nameIdentifier = classKeyword.getPsi();
      }
      if (nameIdentifier == null) nameIdentifier = jsClass.getFirstChild();

      final boolean incompatible = info.getKind() == TypeScriptMemberInfo.Kind.INCOMPATIBLE;
      // Incompatible entries get no fixes; other entries always get implement-all, plus
      // required-only when hasRequired is set and implement-as-abstract when the class is
      // abstract.
      LocalQuickFix[] quickFixes = incompatible ? LocalQuickFix.EMPTY_ARRAY : new LocalQuickFix[] { implementAll };

      if (!incompatible) {
        if (hasRequired) quickFixes = ArrayUtil.append(quickFixes, implementRequiredOnly);
        if (isAbstract) quickFixes = ArrayUtil.append(quickFixes, implementAbstract);
      }

      myProblemReporter.registerProblem(
        nameIdentifier, null, message, ProblemHighlightType.GENERIC_ERROR, null, quickFixes, IntentionAction.EMPTY_ARRAY
      );
    }
  }
  /**
   * Reports on the class's own member only when exactly one member has that name and it exposes a
   * name identifier; overloaded names, unnamed members or no match return false so the caller
   * reports on the class instead.
   */
  private boolean reportMemberIncompatible(@NotNull JSClass jsClass, final TypeScriptMemberInfo info, final JSClass containerClass) {
    final JSElement element = info.getElement();
    final String name = element.getName();

    if (name == null) return false;
    Collection<? extends JSElement> elements = jsClass.findMembersByName(name);

    if (elements.size() != 1) return false;
    JSElement item = ContainerUtil.getFirstItem(elements);

    if (item instanceof JSNamedElement) {
      final PsiElement identifier = ((JSNamedElement)item).getNameIdentifier();

      if (identifier != null) {
        String message = getErrorMessageForNotImplementedError(jsClass, containerClass, info);
        myProblemReporter.registerProblem(
          identifier, null, message, ProblemHighlightType.GENERIC_ERROR, null, LocalQuickFix.EMPTY_ARRAY, IntentionAction.EMPTY_ARRAY
        );
        return true;
      }
    }

    return false;
  }

  @Nullable
  private static @InspectionMessage String getErrorMessageForNotImplementedError(@NotNull JSClass jsClass,
                                                                                 @NotNull JSClass containerClass,
                                                                                 @NotNull TypeScriptMemberInfo info) {
    // The container's name is used in every message, whether the container is a class or an
    // interface.
    String interfaceName = containerClass.getName();
    JSElement memberToImplement = info.getElement();
    // Incompatible members use a method or property message depending on whether the member is a
    // JSFunction, naming the member, this class and the container.
    if (info.getKind() == TypeScriptMemberInfo.Kind.INCOMPATIBLE) {
      final String property = memberToImplement instanceof JSFunction
                              ? "javascript.validation.message.class.method.incompatible"
                              : "javascript.validation.message.class.property.incompatible";
      return JavaScriptBundle.message(property, memberToImplement.getName(), jsClass.getName(), interfaceName);
    }

    boolean isFunction = TypeScriptUtil.isTypeScriptMethod(memberToImplement);

    boolean isProperty = TypeScriptUtil.isTypeScriptProperty(memberToImplement);
    // Methods, properties and implicit local elements share one message shape; the key is chosen
    // by getMessageIdForNotImplementedError from the container kind and whether the member is a
    // method.
    if (isFunction || isProperty || memberToImplement instanceof JSLocalImplicitElementImpl) {
      String messageId = getMessageIdForNotImplementedError(containerClass, isFunction);
      return JavaScriptBundle.message(messageId, memberToImplement.getName(), interfaceName);
    }

    // Call and index signatures have no name of their own, so their messages name only the
    // container.
    if (memberToImplement instanceof TypeScriptCallSignature) {
      return JavaScriptBundle.message("javascript.validation.message.interface.call.signature.not.implemented", interfaceName);
    }
    else if (memberToImplement instanceof TypeScriptIndexSignature) {
      return JavaScriptBundle.message("javascript.validation.message.interface.index.signature.not.implemented", interfaceName);
    }
    // Any other member kind yields null, which the assert in checkImplementedMethods treats as
    // impossible.
    return null;
  }

  @NotNull
  private static String getMessageIdForNotImplementedError(@NotNull JSClass containerClass, boolean isFunction) {
    if (isFunction) {
      if (containerClass instanceof TypeScriptClass) {
        return "javascript.validation.message.class.method.not.implemented";
      }
      else {
        return "javascript.validation.message.interface.method.not.implemented";
      }
    }
    else {
      if (containerClass instanceof TypeScriptClass) {
        return "javascript.validation.message.class.property.not.implemented";
      }
      else {
        return "javascript.validation.message.interface.property.not.implemented";
      }
    }
  }

  @Override
  protected void checkSetterReturnType(@NotNull final JSFunction function) {
    // Any explicit return type on a setter is an error, whatever type it names.
    final PsiElement returnType = function.getReturnTypeElement();
    if (returnType != null) {
      myProblemReporter.registerGenericError(returnType, JavaScriptBundle.message("javascript.validation.message.class.setter.cannot.have.return.type"));
    }
  }

  @Override
  protected void validateSetter(@NotNull final JSFunction setter,
                                @NotNull final JSFunction getter, final JSParameterListElement parameter,
                                final JSType parameterType,
                                final JSType setterReturnType) {
    // Only the access type of the pair is compared here; the parameter and return types passed in
    // are not examined by this override.
    checkAccessorAccessTypeMatch(setter, getter, "typescript.validation.message.getter.and.setter.must.have.same.access.type");
  }

  @Override
  protected void validateGetter(@NotNull final JSFunction getter,
                                @Nullable final JSFunction setter,
                                final JSType getterReturnType) {

    // A getter without a matching setter has nothing to compare, so no check runs.
    if (setter != null) checkAccessorAccessTypeMatch(getter, setter, "typescript.validation.message.getter.and.setter.must.have.same.access.type");
  }

  /**
   * Checks are skipped when the index signature has no parameter name; a named parameter without a
   * type is flagged on the name, and a typed one must pass isValidIndexerType.
   */
  public void visitTypeScriptIndexSignature(@NotNull TypeScriptIndexSignature indexSignature) {
    PsiElement parameterName = indexSignature.getParameterNameElement();
    JSTypeDeclaration paramType = indexSignature.getParameterType();

    if (parameterName != null) {
      if (paramType == null) myProblemReporter.registerGenericError(parameterName, JavaScriptBundle.message("javascript.validation.message.index.no.type"));
      else {
        JSType type = paramType.getJSType();

        if (!isValidIndexerType(type)) {
          myProblemReporter
            .registerGenericError(paramType, JavaScriptBundle.message("javascript.validation.message.index.wrong.type"));
        }
      }
    }
  }
  /**
   * A key type is valid when it is assignable in either direction with string, number or symbol,
   * each primitive created with the key type's own source.
   */
  private static boolean isValidIndexerType(final JSType type) {
    if (isAssignableInAnyDirection(type, JSNamedTypeFactory.createStringPrimitiveType(type.getSource()))) return true;
    if (isAssignableInAnyDirection(type, JSNamedTypeFactory.createNumberPrimitiveType(type.getSource()))) return true;
    //noinspection RedundantIfStatement
    if (isAssignableInAnyDirection(type, JSNamedTypeFactory.createSymbolPrimitiveType(type.getSource()))) return true;

    return false;
  }

  private static boolean isAssignableInAnyDirection(final JSType type, final JSType otherType) {
    // Tries both directions with no comparison context, so a type that either accepts or is
    // accepted by the other counts as a match.
    return type.isDirectlyAssignableType(otherType, null) || otherType.isDirectlyAssignableType(type, null);
  }

  @Override
  public void visitTypeScriptPropertySignature(@NotNull TypeScriptPropertySignature propertySignature) {
    // Duplicate checking runs first; then a unique symbol property signature that is not readonly
    // is flagged, with a fix that adds the readonly modifier.
    checkDuplicates(propertySignature);
    if (isUniqueSymbol(propertySignature.getTypeDeclaration()) && !propertySignature.isConst()) {
      myProblemReporter.registerGenericError(propertySignature.getNode(), JavaScriptBundle.message("typescript.validation.message.unique.symbol.mutable.property.signature"), 
                                             JSFixFactory.getInstance().addReadonlyModifierFix(propertySignature));
    }
  }

  @Override
  public void visitTypeScriptFunctionSignature(@NotNull TypeScriptFunctionSignature functionSignature) {
    checkDuplicates(functionSignature);
  }

  @Override
  protected void checkOverriddenMethods(@NotNull JSClass aClass) {
    // Two record types are built from the class: the second argument false gives the instance side
    // and true the static side, matching how checkOverride passes isStatic for the parent.
    JSRecordType aClassInstanceType = TypeScriptTypeParser.buildTypeFromClass(aClass, false, false);
    JSRecordType aClassConstructorType = TypeScriptTypeParser.buildTypeFromClass(aClass, true, false);
    // Separate sets record, per own property signature, which parent class already triggered a
    // comparison, one for the instance side and one for the static side.
    MultiMap<JSRecordType.PropertySignature, JSClass> checkedMembersInstance = MultiMap.createSet();
    MultiMap<JSRecordType.PropertySignature, JSClass> checkedMembersConstructor = MultiMap.createSet();
    // The parent list may contain aClass itself, which is skipped; the second argument is true
    // only when aClass is an interface.
    for (JSClass parentClass : TypeScriptUtil.getNonStrictParents(aClass, aClass instanceof TypeScriptInterface)) {
      if (parentClass == aClass) continue;
      checkOverride(aClass, aClassInstanceType, parentClass, false, checkedMembersInstance);
      checkOverride(aClass, aClassConstructorType, parentClass, true, checkedMembersConstructor);
    }
  }

  private void checkOverride(@NotNull JSClass aClass,
                             @NotNull JSRecordType aClassType,
                             @NotNull JSClass parentClass,
                             boolean isStatic,
                             @NotNull MultiMap<JSRecordType.PropertySignature, JSClass> checkedMembers) {
    // Builds the parent's record type for the same side being checked, so instance members are
    // compared with instance members and static with static.
    JSRecordType parentClassInstanceType = TypeScriptTypeParser.buildTypeFromClass(parentClass, isStatic, false);

    // One comparison context with a cache is created per parent and reused for every property
    // comparison below.
    final ProcessingContext context = JSTypeComparingContextService.createProcessingContextWithCache(aClass);
    for (JSRecordType.PropertySignature parentClassPropertySignature : parentClassInstanceType.getProperties()) {
      final String name = parentClassPropertySignature.getMemberName();
      JSRecordType.PropertySignature aClassPropertySignature = aClassType.findPropertySignature(name);
      // Parent properties that aClass does not have are not overridden, so there is nothing to
      // compare.
      if (aClassPropertySignature == null) continue;
      final Collection<JSClass> candidates = checkedMembers.get(aClassPropertySignature);
      // When the signature was already recorded, the comparison is skipped if
      // JSInheritanceUtil.isParentClass holds between a recorded candidate and this parent; the
      // first parent to reach a signature is the only one recorded.
      if (!candidates.isEmpty()) {
        boolean alreadyChecked = false;
        for (JSClass candidate : candidates) {
          if (JSInheritanceUtil.isParentClass(candidate, parentClass)) {
            alreadyChecked = true;
            break;
          }
        }
        if (alreadyChecked) continue;
      }
      else {
        checkedMembers.putValue(aClassPropertySignature, parentClass);
      }

      final JSType parentType = parentClassPropertySignature.getJSType();
      // Properties whose parent type cannot be computed are skipped rather than reported.
      if (parentType == null) continue;

      // A parent type with foreign generic parameters is first rewritten with applyGenericsToType
      // for aClass and parentClass, so the comparison uses the type arguments aClass supplies.
      JSType realParentType = JSTypeUtils.hasForeignGenericParameter(parentType) ? TypeScriptUtil.applyGenericsToType(parentType, aClass, parentClass) : parentType;
      // The override is compatible when the parent's type accepts the class's own type; otherwise
      // every matching member of aClass is reported.
      if (!realParentType.isDirectlyAssignableType(aClassPropertySignature.getJSType(), context)) {
        // Report only on members whose static-ness matches the checked signatures
        for (JSNamedElement member : TypeScriptUtil.getNamedMembers(aClass)) {
          if (!name.equals(member.getName())) continue;
          // Members without an attribute list count as non-static; with a static foo and an
          // instance foo, the instance-side pass blames only the instance foo.
          boolean isStaticMember = false;
          if (member instanceof JSAttributeListOwner) {
            JSAttributeList attributeList = ((JSAttributeListOwner)member).getAttributeList();
            isStaticMember = attributeList != null && attributeList.hasModifier(JSAttributeList.ModifierType.STATIC);
          }
          if (isStaticMember != isStatic) continue;

          // Members without a name identifier have nothing to highlight and are skipped.
          final PsiElement elementToBlame = member.getNameIdentifier();
          if (elementToBlame == null) {
            continue;
          }

          final String message = JavaScriptBundle.message("javascript.validation.message.incompatible.override", parentClass.getName());
          myProblemReporter.registerGenericError(elementToBlame, message);
        }
      }
    }
  }

  @Override
  protected ProblemHighlightType getHighlightTypeForTypeOrSignatureProblem(@NotNull PsiElement node) {
    // For a call the callee is examined, so an unresolved function name in a call is treated like
    // an unresolved reference.
    if (node instanceof JSCallExpression) {
      node = ((JSCallExpression)node).getMethodExpression();
    }
    // References whose resolve is not strict get the unknown-symbol highlight; everything else
    // gets a generic error.
    return (node instanceof JSReferenceExpression && !TypeScriptUtil.resolveIsStrict((JSReferenceExpression)node))
           ? ProblemHighlightType.LIKE_UNKNOWN_SYMBOL
           : ProblemHighlightType.GENERIC_ERROR;
  }

  @Override
  protected boolean checkExtendsRef(final JSClass jsClass, final JSClass clazz, final JSExpression refExpr) {
    // Returns true without inspecting the extends reference, so the base class does no further
    // checking through this hook.
    return true;
  }

  @Override
  protected boolean checkImplementsRef(final JSClass jsClass, final JSExpression refExpr) {
    // Returns true without inspecting the implements reference, like checkExtendsRef.
    return true;
  }

  @Override
  public void visitTypeScriptImportStatement(@NotNull TypeScriptImportStatement importStatement) {
    // Only import statements with an external module reference are checked; the module text is
    // unquoted and flagged on its node when isTypeScriptFile accepts it.
    final TypeScriptExternalModuleReference externalModuleReference = importStatement.getExternalModuleReference();
    if (externalModuleReference != null) {
      final ASTNode expression = externalModuleReference.findReferenceNode();
      final String module = expression != null ? StringUtil.unquoteString(expression.getText()) : null;
      if (module != null && TypeScriptUtil.isTypeScriptFile(module)) {
        myProblemReporter
          .registerGenericError(expression,
                                JavaScriptBundle.message("typescript.validation.module.reference.with.extension"));
      }
    }
    super.visitTypeScriptImportStatement(importStatement);
  }

  @Override
  public void visitJSFunctionDeclaration(@NotNull final JSFunction node) {
    // Class-member checks run only for functions inside a class; signature checks run for every
    // function, with parentClass possibly null.
    final JSClass parentClass = TypeScriptPsiUtil.getParentClass(node);
    if (parentClass != null) {
      validateClassMember(node, parentClass);
    }

    validateSignatureFunction(node, parentClass);

    super.visitJSFunctionDeclaration(node);
  }

  @Nullable
  private static ASTNode getStarFromGenerator(@NotNull JSFunction function) {
    // Returns the generator star, looking first in the attribute list and then among the
    // function's own children; null when the function is not a generator or no star is found.
    if (!function.isGenerator()) return null;
    final JSAttributeList attributeList = function.getAttributeList();
    if (attributeList != null) {
      final ASTNode multRef = attributeList.getNode().findChildByType(JSTokenTypes.MULT);
      if (multRef != null) return multRef;
    }

    return function.getNode().findChildByType(JSTokenTypes.MULT);
  }

  private void validateSignatureFunction(JSFunction node, JSClass parentClass) {
    // Only TypeScript function declarations are checked; function expressions are skipped.
    if (!(node instanceof TypeScriptFunction) || node instanceof JSFunctionExpression) return;
    TypeScriptFunction function = (TypeScriptFunction)node;
    final boolean noBody = function.getBlock() == null;
    final boolean overload = function.isOverloadDeclaration();
    final boolean abstractFunction = TypeScriptPsiUtil.isAbstractElement(function);
    final boolean optional = function.isOptional();
    final boolean insideAmbientDeclaration = TypeScriptPsiUtil.isAmbientDeclaration(function);
    // A missing body is an error unless the function is an overload declaration, optional,
    // abstract or inside an ambient declaration; the fix list may stay empty when no make-abstract
    // intention applies.
    if (noBody && !overload && !optional && !abstractFunction && !insideAmbientDeclaration) {
      final Collection<IntentionAction> fixes = new SmartList<>();
      addMakeMethodAbstractIntention(parentClass, function, fixes);
      myProblemReporter.registerGenericError(getPlaceForNamedElementProblem(function),
                                             JavaScriptBundle.message("typescript.validation.message.function.implementation.missing"),
                                             fixes.toArray(IntentionAction.EMPTY_ARRAY));
    }
    else if (function.isGenerator() && (overload || insideAmbientDeclaration)) {
      if (overload) {
        final ASTNode multRef = getStarFromGenerator(function);
        if (multRef != null) {
          myProblemReporter.registerGenericError(multRef, JavaScriptBundle.message("typescript.validation.generators.overload"));
        }
      }
      else if (insideAmbientDeclaration) {
        final ASTNode multRef = getStarFromGenerator(function);
        if (multRef != null) {
          myProblemReporter.registerGenericError(multRef, JavaScriptBundle.message("typescript.validation.generators.ambient"));
        }
      }
    }
    else if (!insideAmbientDeclaration && abstractFunction && parentClass != null) {
      JSAttributeList elementAttributeList = function.getAttributeList();
      final PsiElement abstractModifierElement =
        elementAttributeList != null ? elementAttributeList.findModifierElement(JSAttributeList.ModifierType.ABSTRACT) : null;
      if (abstractModifierElement != null) {
        TypeScriptFunction lastOverload = TypeScriptPsiUtil.getLastOverload(function);
        List<TypeScriptFunction> overloads = lastOverload.getOverloadDeclarations();

        // The list holds the overload declarations of the last overload plus that last overload
        // itself, sized to fit exactly.
        List<TypeScriptFunction> overloadsForCheck = new ArrayList<>(overloads.size() + 1);
        overloadsForCheck.addAll(overloads);
        overloadsForCheck.add(lastOverload);

        if (!ContainerUtil.all(overloadsForCheck, e -> TypeScriptPsiUtil.isAbstractElement((JSAttributeListOwner)e))) {
          myProblemReporter.registerGenericError(abstractModifierElement, JavaScriptBundle.message("typescript.validation.message.abstract.overload"));
        }
      }
    }
  }

  /**
   * The make-abstract intention is offered only when the parent is an abstract TypeScript class
   * and the function has an attribute list without static.
   */
  private static void addMakeMethodAbstractIntention(JSClass parentClass,
                                                     final TypeScriptFunction function,
                                                     final Collection<IntentionAction> fixes) {
    if (parentClass instanceof TypeScriptClass) {
      JSAttributeList classAttributeList = parentClass.getAttributeList();
      if (classAttributeList != null) {
        if (classAttributeList.hasModifier(JSAttributeList.ModifierType.ABSTRACT)) {
          JSAttributeList attributeList = function.getAttributeList();
          if (attributeList != null && !attributeList.hasModifier(JSAttributeList.ModifierType.STATIC)) {
            fixes.add(JSFixFactory.getInstance().insertModifier(function, JSAttributeList.ModifierType.ABSTRACT).asIntention());
          }
        }
      }
    }
  }

  private void validateClassMember(JSFunction member, JSClass parentClass) {
    // An ambient member with a body is flagged on its name; members without a name identifier are
    // not reported.
    if (TypeScriptPsiUtil.isAmbientDeclaration(member) && (member.getBlock() != null)) {
      PsiElement nameIdentifier = member.getNameIdentifier();

      if (nameIdentifier != null) {
        myProblemReporter.registerGenericError(nameIdentifier, JavaScriptParserBundle.message("javascript.ambient.declaration.should.have.no.body"));
      }
    }

    final JSAttributeList attributeList = member.getAttributeList();
    if (attributeList != null) {
      // Checks on the abstract keyword: private wins over static when both are present, then
      // exactly one of constructor, has-body or non-abstract-class applies.
      final PsiElement elementToBlame = attributeList.findModifierElement(JSAttributeList.ModifierType.ABSTRACT);
      if (elementToBlame != null) {
        if (attributeList.getExplicitAccessType() == JSAttributeList.AccessType.PRIVATE) {
          myProblemReporter.registerGenericError(elementToBlame, JavaScriptBundle.message("typescript.validation.message.abstract.cannot.be.used", "private"));
        }
        else if (attributeList.hasModifier(JSAttributeList.ModifierType.STATIC)) {
          myProblemReporter.registerGenericError(elementToBlame, JavaScriptBundle.message("typescript.validation.message.abstract.cannot.be.used", "static"));
        }
        if (member.isConstructor()) {
          myProblemReporter.registerGenericError(elementToBlame, JavaScriptBundle.message("typescript.validation.message.constructor.cannot.be.abstract"),
                                                 createRemoveAbstractKeywordFix(elementToBlame));
        }
        else if (member.getBlock() != null) {
          myProblemReporter
            .registerGenericError(member.getNameIdentifier(), JavaScriptBundle.message("typescript.validation.message.abstract.cannot.have.body"),
                                  createRemoveAbstractKeywordFix(elementToBlame));
        }
        else {
          // A bodiless abstract method in a class without the abstract modifier is flagged, with a
          // fix that makes the class abstract.
          JSAttributeList attributeList2 = parentClass.getAttributeList();
          if (attributeList2 == null || !attributeList2.hasModifier(JSAttributeList.ModifierType.ABSTRACT)) {
            myProblemReporter.registerGenericError(elementToBlame, JavaScriptBundle.message("typescript.validation.message.abstract.class.should.be"),
                                                   JSFixFactory.getInstance().insertModifier(parentClass, JSAttributeList.ModifierType.ABSTRACT).asIntention());
          }
        }
      }
    }
  }

  private static IntentionAction createRemoveAbstractKeywordFix(PsiElement element) {
    return JSFixFactory.getInstance().removeASTNodeFix("javascript.fix.remove.abstract.keyword", element);
  }

  /**
   * Both ordinary modifiers and type parameter modifiers are validated by visitJSAttributeList.
   */
  private static final TokenSet MODIFIERS_TO_VALIDATE = TokenSet.orSet(JSTokenTypes.MODIFIERS, JSTokenTypes.TYPE_PARAMETER_MODIFIERS);

  @Override
  public void visitJSAttributeList(@NotNull final JSAttributeList attributeList) {
    PsiElement attributeListParent = attributeList.getParent();
    // Top-level status is judged on the parent found over default-assignable wrappers, while
    // validateModifiers receives the raw parent of the attribute list.
    final PsiElement parent = TypeScriptPsiUtil.getParentOverDefaultAssignable(attributeListParent);
    final boolean isTopLevel = TypeScriptPsiUtil.isTopLevelContainer(parent);
    final ASTNode[] children = attributeList.getNode().getChildren(MODIFIERS_TO_VALIDATE);

    // Attribute lists without validated modifiers return at once, so the superclass visit is not
    // called for them.
    if (children.length == 0) {
      return;
    }

    // accessModifierFound is updated only after each node is validated, so a modifier is checked
    // against the access modifiers that come before it; customModifiers is shared across the whole
    // loop.
    boolean accessModifierFound = false;
    HashSet<IElementType> customModifiers = new HashSet<>();

    for (ASTNode node : children) {
      final IElementType elementType = node.getElementType();
      String message =
        TypeScriptModifiersUtil.validateModifiers(attributeListParent, isTopLevel, accessModifierFound,
                                                  customModifiers, node, elementType);
      if (message != null) {
        // Each invalid modifier is reported on its own node with a fix that removes just that
        // modifier.
        myProblemReporter.registerGenericError(node, message,
                                               JSFixFactory.getInstance().removeASTNodeFix("javascript.fix.remove.modifier", node.getPsi()));
      }

      if (TypeScriptModifiersUtil.isAccessibilityModifier(elementType)) {
        accessModifierFound = true;
      }
    }

    super.visitJSAttributeList(attributeList);
  }

  @Override
  protected void validateRestParameterType(final JSParameterListElement parameter) {
    final PsiElement typeElement = parameter.getTypeElement();
    // Only typed parameters that are JSParameter instances are checked; the type element is cast
    // to TypeScriptType here.
    if (typeElement != null && parameter instanceof JSParameter) {
      // The type is fully substituted before checking, so a partly substituted generic is judged
      // by its final type.
      JSType jsType = JSTypeWithIncompleteSubstitution.substituteCompletely(((TypeScriptType)typeElement).getJSType());

      if (!isValidRestType(jsType)) {
        // The fix replaces the type with the code text of an array type wrapping the declared
        // type.
        String fixName = new JSArrayTypeImpl(jsType, jsType.getSource()).getTypeText(JSType.TypeTextFormat.CODE);
        ModCommandAction fix = JSFixFactory.getInstance()
          .changeTypeFix((JSParameter)parameter, fixName, "typescript.validation.message.unexpected.type.for.rest.parameter.fix");

        myProblemReporter
          .registerGenericError(typeElement, JavaScriptBundle.message("typescript.validation.message.unexpected.type.for.rest.parameter"),
                                fix.asIntention());
      }
    }
  }

  /**
   * Aliases are resolved once at the top; indexable types, generic parameters, tuples and any are
   * valid, an intersection is valid only when every part is, and anything else is rejected.
   */
  private static boolean isValidRestType(@NotNull JSType type) {
    if (type instanceof JSTypeImpl) {
      final JSType typeBase = ((JSTypeImpl)type).resolveType().getAliasedType();
      type = typeBase != null ? typeBase : type;
    }

    if (JSTypeUtils.isIndexableType(type) || type instanceof JSGenericParameterImpl || type instanceof JSTupleType) return true;
    if (type instanceof JSIntersectionType) {
      return ContainerUtil.and(((JSIntersectionType)type).getTypes(), item -> isValidRestType(item));
    }
    if (type instanceof JSAnyType) return true;
    return false;
  }

  @Override
  public void visitJSVariable(@NotNull final JSVariable var) {
    // Members of enums are exempt from the ambient initializer check.
    final JSClass enclosingClass = JSUtils.getMemberContainingClass(var);

    if (TypeScriptPsiUtil.isAmbientDeclaration(var) && !(enclosingClass instanceof TypeScriptEnum)) {
      String message = getMessageForAmbientDeclaration(var);

      if (message != null) {
        // The error is placed on the initializer, which getMessageForAmbientDeclaration guarantees
        // exists whenever it returns a message.
        myProblemReporter.registerGenericError(var.getInitializer(), message);
      }
    }
    if (var instanceof TypeScriptVariable && isUniqueSymbol(((TypeScriptVariable)var).getTypeElement())) {
      // A unique symbol field must be both static and readonly; any other unique symbol variable
      // must be const, with a fix converting var or let to const.
      if (var instanceof JSField) {
        if (!var.isConst() || !var.hasModifier(JSAttributeList.ModifierType.STATIC)) {
          myProblemReporter.registerGenericError(var, JavaScriptBundle.message("typescript.validation.message.unique.symbol.mutable.non.static.field.declaration"),
                                                 JSFixFactory.getInstance().addStaticAndReadonlyModifier(var));
        }
      } else if(!var.isConst()) {
        myProblemReporter.registerGenericError(var, JavaScriptBundle.message("typescript.validation.message.unique.symbol.mutable.variable"),
                                               JSFixFactory.getInstance().convertVarOrLetToConst(var.getStatement()));
      }
    }
    super.visitJSVariable(var);
  }

  /**
   * Matches only a single type without type arguments whose qualified name is exactly "unique
   * symbol"; null and other declaration kinds return false.
   */
  private static boolean isUniqueSymbol(@Nullable JSTypeDeclaration typeElement) {
    if (!(typeElement instanceof TypeScriptSingleType)) {
      return false;
    }
    return ((TypeScriptSingleType)typeElement).getTypeArgumentList() == null &&
           "unique symbol".equals(((TypeScriptSingleType)typeElement).getQualifiedTypeName());
  }

  @Nullable
  private static @InspectionMessage String getMessageForAmbientDeclaration(@NotNull JSVariable var) {
    // Without an initializer there is nothing to report.
    final JSExpression initializer = var.getInitializer();
    if (initializer == null) {
      return null;
    }
    PsiElement typeElementDeclaration = var.getTypeElement();
    // An unannotated const may keep its initializer when the expanded type is a primitive literal
    // or an enum literal; every other initialized case, including annotated consts, gets the
    // no-initializer message.
    if (typeElementDeclaration == null && var.isConst()) {
      final JSType type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(var.getJSType(), var);
      if (type instanceof JSPrimitiveLiteralType) {
        return null;
      }
      if (type instanceof JSResolvableType && ((JSResolvableType)type).resolveType().isEnumLiteral()) {
        return null;
      }
      return JavaScriptBundle.message("javascript.ambient.declaration.const.should.be.primitive");
    }
    return JavaScriptBundle.message("javascript.ambient.declaration.should.have.no.initializer");
  }

  @Override
  public void visitTypeScriptExportAssignment(@NotNull final TypeScriptExportAssignment exportAssignment) {
    final PsiElement parent = exportAssignment.getParent();
    // An export assignment directly inside an internal module is an error; the superclass visit
    // runs either way.
    if (parent instanceof TypeScriptModule && ((TypeScriptModule)parent).isInternal()) {
      myProblemReporter.registerGenericError(exportAssignment.getNode(), JavaScriptBundle.message("typescript.export.assignment.cannot.be.used.in.internal.modules"));
    }
    super.visitTypeScriptExportAssignment(exportAssignment);
  }

  @Override
  public void visitTypeScriptTypePredicate(@NotNull final TypeScriptTypePredicate predicate) {
    final PsiElement parent = predicate.getParent();
    // When the predicate is out of place the error is already reported and the parameter checks
    // are skipped; when it is in place, the early returns below also skip the superclass visit.
    if (!checkTypePredicateShouldBeReturnType(predicate, parent)) {
      // A this-based predicate has no parameter to match, so the visit ends here.
      if ("this".equals(predicate.getParameterName())) {
        return;
      }
      // The predicate name must match a parameter; the error goes on the name identifier, or on
      // the whole predicate when there is none.
      final JSParameter jsParameter = predicate.getParameterMatchName();
      if (jsParameter == null) {
        PsiElement psiElement = predicate.getNameIdentifier();
        if (psiElement == null) {
          psiElement = predicate;
        }
        myProblemReporter.registerGenericError(psiElement.getNode(), JavaScriptBundle.message("typescript.type.predicate.not.match.name", predicate.getParameterName()));
        return;
      }
      // Rest parameters and destructured parameters cannot be narrowed, so each is flagged and the
      // visit ends.
      if (jsParameter.isRest()) {
        myProblemReporter.registerGenericError(predicate.getNameIdentifier(), JavaScriptBundle.message("typescript.type.predicate.rest"));
        return;
      }

      final PsiElement jsParameterParent = jsParameter.getParent();
      if (jsParameterParent instanceof JSDestructuringContainer ||
          jsParameterParent instanceof JSDestructuringProperty ||
          jsParameterParent instanceof JSDestructuringArrayRestElement ) {
        myProblemReporter.registerGenericError(predicate.getNameIdentifier(), JavaScriptBundle.message("typescript.type.predicate.destructuring"));
        return;
      }
      // The guard type must be assignable to the parameter's declared type; parameters without a
      // computed type are not compared.
      final JSType parameterType = jsParameter.getJSType();
      if (parameterType != null) {
        final JSType replacementType = predicate.getGuardType();
        if (replacementType != null &&
            !parameterType.isDirectlyAssignableType(replacementType, JSTypeComparingContextService.createProcessingContextWithCache(predicate))) {
          myProblemReporter.registerGenericError(predicate, JavaScriptBundle.message("typescript.type.predicate.incompatible.types", parameterType.getTypeText(JSType.TypeTextFormat.PRESENTABLE)));
        }
      }
    }
    super.visitTypeScriptTypePredicate(predicate);
  }

  private boolean checkTypePredicateShouldBeReturnType(@NotNull TypeScriptTypePredicate predicate, @NotNull PsiElement parent) {
    // Valid placement is as the return type of a non-constructor TypeScript function; this-type
    // predicates are also allowed as a field's type. Returns true after reporting an error.
    final boolean parentIsCorrectFunction =  ((parent instanceof TypeScriptFunction) && !((TypeScriptFunction)parent).isConstructor() && ((TypeScriptFunction)parent).getReturnTypeElement() == predicate);
    if (parentIsCorrectFunction) {
      return false;
    }
    if (predicate.isThisType()) {
      if (parent instanceof JSField && ((JSField)parent).getTypeElement() == predicate) {
        return false;
      }
      myProblemReporter.registerGenericError(predicate.getNode(), JavaScriptBundle.message("typescript.type.this.predicate.not.return"));
    }
    else {
      myProblemReporter.registerGenericError(predicate.getNode(), JavaScriptBundle.message("typescript.type.predicate.not.return"));
    }
    return true;
  }

  @Override
  public void visitJSParameterList(@NotNull JSParameterList node) {
    // Once an optional parameter is seen, every later one must be optional or rest; rest alone
    // does not set the flag. For (a?, b, ...c) only b is flagged.
    boolean hasOptionalOrRestParameter = false;
    for (JSParameterListElement parameter : node.getParameters()) {
      if (hasOptionalOrRestParameter && !(parameter.isOptional() || parameter.isRest())) {
        myProblemReporter
          .registerGenericError(parameter, JavaScriptBundle.message("javascript.validation.message.parameter.non.optional.after.optional"));
      }
      // A rest parameter marked optional is flagged on its own, independent of its position in the
      // list.
      if (parameter.isRest() && parameter.isOptional()) {
        myProblemReporter
          .registerGenericError(parameter, JavaScriptBundle.message("javascript.validation.message.parameter.rest.optional"));
      }
      hasOptionalOrRestParameter = hasOptionalOrRestParameter || parameter.isOptional();
    }

    super.visitJSParameterList(node);
  }

  @Override
  protected LocalQuickFix @NotNull [] getQuickFixesForReferenceProblem(@NotNull PsiReference ref, @Nullable String description) {
    // For import or export specifiers with a description, a resolve result needing inclusion in
    // the config returns only the config fixes; otherwise the superclass fixes are used.
    if(ref instanceof ES6ImportExportSpecifier && description != null) {
      ResolveResult[] resolveResults = ((ES6ImportExportSpecifier)ref).multiResolve(false);
      for (ResolveResult r : resolveResults) {
        if (r instanceof JSResolveResult && ((JSResolveResult)r).getResolveProblemKind() == JSResolveResult.ProblemKind.TS_NEED_TO_BE_INCLUDED_TO_CONFIG) {
          LocalQuickFix[] fixs = JSFixFactory.getInstance().typeScriptConfigFixes((JSElement)ref, r.getElement()).toArray(LocalQuickFix.EMPTY_ARRAY);
          return fixs;
        }
      }
    }
    LocalQuickFix[] quickFixesForReferenceProblem = super.getQuickFixesForReferenceProblem(ref, description);
    return quickFixesForReferenceProblem;
  }

  @Override
  public void visitES6ExportDefaultAssignment(@NotNull ES6ExportDefaultAssignment node) {
    // The superclass check runs first; a default export whose export scope is an internal module
    // is flagged on its expression, or on the node when there is no expression.
    super.visitES6ExportDefaultAssignment(node);
    PsiElement exportScope = ES6PsiUtil.getExportScope(node);
    if (exportScope instanceof TypeScriptModule && ((TypeScriptModule)exportScope).isInternal()) {
      final PsiElement expression = ObjectUtils.coalesce(node.getExpression(), node);
      myProblemReporter.registerGenericError(expression, JavaScriptBundle.message("javascript.validation.message.duplicate.default.export.in.module"));
    }
  }

  /**
   * Looks the provider up again for the given element instead of using the session cache filled by
   * createProblemReporter.
   */
  private static boolean skipTypeChecking(@NotNull PsiElement context) {
    return TypeScriptAnnotatorCheckerProvider.getCheckerProvider(context).skipErrors(context);
  }
}
