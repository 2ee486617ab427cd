/*
 * Carries out a change-signature refactoring on a JavaScript, TypeScript or ActionScript function:
 * it can rename it, change its visibility, return type and parameter list, and rewrite the calls,
 * pipe expressions and tagged templates that use it. findUsages gathers declaration usages (the
 * function, members below it in the hierarchy, a paired getter or setter, a backing field, and
 * functions that receive propagated parameters) and reference usages recorded by MyProcessor.
 * preprocessUsages turns these into conflict messages before any edit. performRefactoring then
 * rewrites every declaration first and every reference second, and passes inserted text through a
 * RequiredImportProcessor whose finish runs once before formatting.
 */
package com.intellij.lang.javascript.refactoring.changeSignature;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.findUsages.JSReadWriteAccessDetector;
import com.intellij.lang.javascript.flex.ActionScriptExtensions;
import com.intellij.lang.javascript.flex.FlexSupportLoader;
import com.intellij.lang.javascript.inspections.ES6RedundantNestingInTemplateLiteralInspection;
import com.intellij.lang.javascript.modules.imports.JSImportAction;
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSPipeExpression;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.e4x.JSE4XNamespaceReference;
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveProcessorEx;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.ResolveProcessor;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.JSChangeVisibilityUtil;
import com.intellij.lang.javascript.refactoring.JSDefaultRenameProcessor;
import com.intellij.lang.javascript.refactoring.JSVisibilityUtil;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringConflictsUtil;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.lang.javascript.validation.ValidateTypesUtil;
import com.intellij.lang.javascript.validation.fixes.JSAttributeListWrapper;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.listeners.RefactoringEventData;
import com.intellij.refactoring.util.RefactoringDescriptionLocation;
import com.intellij.refactoring.util.RefactoringUIUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the requested signature as immutable fields set in the constructor. The two filters are
 * the only mutable state; they must be set before findUsages runs to have any effect.
 */
public class JSChangeSignatureProcessor extends BaseRefactoringProcessor {

  /**
   * Shared logger, used for lost-pointer errors and for the argument-order assertion in
   * buildCallArgumentsList.
   */
  public static final Logger LOG = Logger.getInstance(JSChangeSignatureProcessor.class.getName());

  /**
   * Member that owns the function, as returned by getMemberFromFunction. It may be the function
   * itself; processMember tells the two cases apart by identity.
   */
  @NotNull
  protected final JSPsiElementBase myNamedElement;

  @NotNull
  protected final JSFunction myMethod;

  /**
   * Requested access level. Null means no explicit change, which makes the modifier-based half of
   * myChangeVisibility false.
   */
  @Nullable
  private final JSAttributeList.AccessType myVisibility;

  /**
   * New name. Null or empty leaves every declaration's name as it is, because
   * refactorMethodDeclaration only renames on a non-empty value.
   */
  @Nullable
  private final String myMethodName;
  private final String myReturnType;
  /**
   * Target parameter list in its new order. Each entry is either new, or points at an old
   * parameter through its old index; buildCallArgumentsList maps call arguments by that index.
   */
  protected final JSParameterInfo[] myParameters;
  /**
   * Functions whose own callers also receive the new defaulted parameters. shouldPropagate checks
   * this set with the enclosing function of each reference.
   */
  private final Set<? extends JSFunction> myMethodsToPropagateParameters;
  /**
   * Elements the user chose to import. The ES6 import processor only imports a candidate from this
   * set once the plain unique-candidate case has been tried.
   */
  private final Set<? extends PsiElement> myImportedElements;
  private final boolean myForceSharpPrivate;
  private final boolean myChangeVisibility;
  /**
   * Parameter count of myMethod taken before any edit. A hierarchy member with a different count
   * is reported as an incompatible override and is left unchanged.
   */
  private final int myMethodParamsNumber;
  /**
   * Both filters default to accepting everything, so without a setter call every hierarchy member
   * and every call is processed.
   */
  @NotNull
  private Condition<JSPsiElementBase> myDeclarationsFilter = Conditions.alwaysTrue();

  @NotNull
  private Condition<JSCallExpression> myCallFilter = Conditions.alwaysTrue();

  /**
   * Same as the full constructor, with forceSharpPrivate off.
   */
  public JSChangeSignatureProcessor(@NotNull JSFunction method,
                                    @Nullable JSAttributeList.AccessType visibility,
                                    @Nullable String methodName,
                                    String returnType,
                                    JSParameterInfo[] parameters,
                                    Set<? extends JSFunction> methodsToPropagateParameters,
                                    Set<? extends PsiElement> importedElements) {
    this(method, visibility, methodName, returnType, parameters, methodsToPropagateParameters, importedElements, false);
  }

  public JSChangeSignatureProcessor(@NotNull JSFunction method,
                                    @Nullable JSAttributeList.AccessType visibility,
                                    @Nullable String methodName,
                                    String returnType,
                                    JSParameterInfo[] parameters,
                                    Set<? extends JSFunction> methodsToPropagateParameters,
                                    Set<? extends PsiElement> importedElements,
                                    boolean forceSharpPrivate) {
    super(method.getProject());
    myMethod = method;
    myNamedElement = JSChangeSignatureUtil.getMemberFromFunction(method);
    myMethodParamsNumber = getNumberOfParams(method);
    myVisibility = visibility;
    myMethodName = methodName;
    myReturnType = returnType;
    myParameters = parameters;
    myMethodsToPropagateParameters = methodsToPropagateParameters;
    myImportedElements = importedElements;

    myForceSharpPrivate = forceSharpPrivate;

    // Only members that carry an attribute list can take a modifier-based visibility change; other
    // members give null here.
    final JSAttributeList attributeList = myNamedElement instanceof JSAttributeListOwner
                                          ? ((JSAttributeListOwner)myNamedElement).getAttributeList()
                                          : null;
    // && binds tighter than ||, so this is true when the dialect has visibility modifiers and the
    // requested access differs from the current one, or when a #private toggle is requested.
    // Example: a method #foo with visibility PUBLIC gives true even in a dialect without
    // modifiers.
    myChangeVisibility = supportsVisibilityModifiers(getLangForProcessing())
                         && myVisibility != null
                         && attributeList != null
                         && myVisibility != attributeList.getAccessType()
                         ||
                         (!JSUtils.isPrivateSharpItem(method) && forceSharpPrivate || JSUtils.isPrivateSharpItem(method) && visibility == JSAttributeList.AccessType.PUBLIC);
  }

  /**
   * Identifier under which refactoring listeners receive this operation.
   */
  @Override
  @NonNls
  @Nullable
  protected String getRefactoringId() {
    return "refactoring.javascript.change.signature";
  }

  /**
   * The before and after data both carry only myMethod; the other rewritten declarations are not
   * reported.
   */
  @Override
  @Nullable
  protected RefactoringEventData getBeforeData() {
    RefactoringEventData data = new RefactoringEventData();
    data.addElement(myMethod);
    return data;
  }

  @Override
  @Nullable
  protected RefactoringEventData getAfterData(UsageInfo @NotNull [] usages) {
    RefactoringEventData data = new RefactoringEventData();
    data.addElement(myMethod);
    return data;
  }

  /**
   * Limits which overriding members processMemberWithHierarchy collects. The root member passed to
   * that method is processed whether or not it passes.
   */
  public void setDeclarationsFilter(@NotNull Condition<JSPsiElementBase> declarationsFilter) {
    myDeclarationsFilter = declarationsFilter;
  }

  /**
   * Calls rejected here are skipped by refactorCall and keep their old argument lists.
   * Declarations are still rewritten.
   */
  public void setCallFilter(@NotNull Condition<JSCallExpression> callFilter) {
    myCallFilter = callFilter;
  }

  @Override
  @NotNull
  protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages) {
    return new ChangeSignatureUsageViewDescriptor(usages);
  }

  /**
   * Collects declarations and references into two sets, then merges them with declarations first.
   * The search callbacks add through synchronized wrappers, so additions stay consistent from any
   * thread.
   */
  @Override
  protected UsageInfo @NotNull [] findUsages() {
    final Collection<UsageInfo> declarations = Collections.synchronizedCollection(new HashSet<>());
    final Collection<OtherUsageInfo> usages = Collections.synchronizedCollection(new HashSet<>());

    // Builds a reference recorder for each hierarchy member. rebindTo is that member, so
    // refactorUsage later binds each reference back to the declaration it was found through.
    Function<JSPsiElementBase, Consumer<PsiReference>> referenceConsumer = rebindTo -> {
      JSFunction member = JSChangeSignatureUtil.getFunctionFromMember(rebindTo);
      return new MyProcessor(usages, rebindTo, member, myParameters);
    };
    // A null override means the declaration takes myParameters.
    Consumer<JSPsiElementBase> declarationConsumer = elementBase -> {
      declarations.add(new FunctionDeclarationUsageInfo(elementBase, null));
    };
    JSField field = null;
    // Function expressions have no getter or setter partner and no backing field.
    if (myMethod instanceof JSFunctionExpression) {
      processMemberWithHierarchy(myNamedElement, myMethod, declarationConsumer, referenceConsumer);
      PsiElement parent = myMethod.getParent();
      // A default-exported function expression is also searched by itself, and it is added as its
      // own declaration.
      if (parent instanceof ES6ExportDefaultAssignment) {
        ReferencesSearch.search(myMethod, myMethod.getUseScope())
          .asIterable()
          .forEach(new MyProcessor(usages, myMethod, myMethod, myParameters));
        declarations.add(new FunctionDeclarationUsageInfo(myMethod, null));
      }
    }
    else {
      // For an accessor, the opposite accessor of the same name and the field derived from that
      // name change together, so a getter/setter pair keeps matching types. Accessors are assumed
      // to sit in a class.
      JSFunction complementary = null;
      if (myMethod.isGetProperty()) {
        JSClass clazz = JSUtils.getMemberContainingClass(myMethod);
        complementary = clazz.findFunctionByNameAndKind(myMethod.getName(), JSFunction.FunctionKind.SETTER);
        field = clazz.findFieldByName(JSRefactoringUtil.transformAccessorNameToPropertyName(myMethod.getName(), myMethod));
      }
      else if (myMethod.isSetProperty()) {
        JSClass clazz = JSUtils.getMemberContainingClass(myMethod);
        complementary = clazz.findFunctionByNameAndKind(myMethod.getName(), JSFunction.FunctionKind.GETTER);
        field = clazz.findFieldByName(JSRefactoringUtil.transformAccessorNameToPropertyName(myMethod.getName(), myMethod));
      }
      processMemberWithHierarchy(myNamedElement, myMethod, declarationConsumer, referenceConsumer);
      if (complementary != null) {
        processMemberWithHierarchy(complementary, complementary, declarationConsumer, referenceConsumer);
      }
    }
    // Propagation runs after the main search. It adds declarations with their own parameter
    // overrides, along with the references to them.
    findPropagationUsages(declarations, usages);
    // References to the field get an empty parameter list and no function, so their min/max arity
    // is 0/0. They are still rebound to the field once it is renamed.
    if (field != null) {
      declarations.add(new FieldDeclarationUsageInfo(field));
      ReferencesSearch.search(field, field.getUseScope())
        .asIterable()
        .forEach(new MyProcessor(usages, field, null, JSParameterInfo.EMPTY_ARRAY));
    }
    // Parameter references are searched now, before any edit. setParameters can then update them
    // from the stored UsageInfos after the declarations change.
    for (UsageInfo usageInfo : declarations) {
      if (usageInfo instanceof FunctionDeclarationUsageInfo) {
        ((FunctionDeclarationUsageInfo)usageInfo).searchForParametersUsages();
      }
    }
    Collection<UsageInfo> result = new ArrayList<>(declarations);
    result.addAll(usages);
    return result.toArray(UsageInfo.EMPTY_ARRAY);
  }

  /**
   * Records one declaration and the references that reach it. When the member wraps a named
   * function, references to the member and to the function are both collected. When the function
   * has no name identifier, the function itself is recorded as the declaration. A null function
   * means there is nothing to change.
   */
  private static void processMember(@NotNull JSPsiElementBase namedElement,
                                    @Nullable JSFunction function,
                                    @NotNull Consumer<? super JSPsiElementBase> declarationConsumer,
                                    @NotNull Function<? super JSPsiElementBase, ? extends Consumer<? super PsiReference>>
                                      getReferenceConsumer) {
    if (function == null) return;
    if (namedElement != function) {
      if (function.getNameIdentifier() == null) {
        declarationConsumer.accept(function);
      }
      else {
        declarationConsumer.accept(namedElement);
        ReferencesSearch.search(namedElement, namedElement.getUseScope())
          .asIterable()
          .forEach(getReferenceConsumer.apply(namedElement));
      }
    }
    else {
      declarationConsumer.accept(function);
    }
    // References to the function itself are always searched. Example: for a field initialised with
    // a named function expression, calls through the field and calls by the function's own name
    // are both found.
    ReferencesSearch.search(function, function.getUseScope())
      .asIterable()
      .forEach(getReferenceConsumer.apply(function));
  }

  /**
   * Collects the members that override or implement member, keeping only those
   * myDeclarationsFilter accepts, and records each with processMember before the root. The whole
   * walk runs with member as the type-evaluation location, so resolution inside the searches is
   * evaluated from there.
   */
  private void processMemberWithHierarchy(@NotNull JSPsiElementBase member,
                                          @Nullable JSFunction function,
                                          @NotNull Consumer<? super JSPsiElementBase> declarationConsumer,
                                          @NotNull Function<? super JSPsiElementBase, ? extends Consumer<? super PsiReference>> getReferenceConsumer) {
    // Synchronized, because members are added from inside the hierarchy walk callback.
    Collection<JSPsiElementBase> inheritors = Collections.synchronizedSet(new HashSet<>());
    JSInheritanceUtil.iterateMembersDown(member, psiElement -> {
      var hierarchyMember = (JSPsiElementBase)psiElement;
      if (myDeclarationsFilter.value(hierarchyMember)) {
        inheritors.add(hierarchyMember);
      }
      // Returning true keeps the walk going through every level.
      return true;
    });
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(
      member, (Runnable)() -> {
        for (JSPsiElementBase inheritor : inheritors) {
          JSFunction inheritorFunction = JSChangeSignatureUtil.getFunctionFromMember(inheritor);
          processMember(inheritor, inheritorFunction, declarationConsumer, getReferenceConsumer);
        }
        processMember(member, function, declarationConsumer, getReferenceConsumer);
      }
    );
  }

  /**
   * Copies the new parameters that have a non-empty default value into every function in
   * myMethodsToPropagateParameters and into that function's hierarchy. Example: myParameters
   * [a(old 0), b(new, default "1")] and propagated g(x) give g the list [x, b], and each call of g
   * receives "1" for b, or b's declaration text when the call itself sits in a propagated
   * function.
   */
  protected void findPropagationUsages(Collection<UsageInfo> declarations,
                                       Collection<OtherUsageInfo> usages) {
    JSParameterInfo[] addedParams = Arrays.stream(myParameters).filter(parameter -> parameter.isNew() && StringUtil.isNotEmpty(parameter.getDefaultValue())).toArray(JSParameterInfo[]::new);
    for (JSFunction toPropagate : myMethodsToPropagateParameters) {
      JSParameterInfo[] newDeclarationParams = ContainerUtil.append(JSMethodDescriptor.getParameters(toPropagate), addedParams).toArray(JSParameterInfo.EMPTY_ARRAY);
      // Each propagated declaration stores its own combined list as an override, so it is not
      // checked against myMethod's arity.
      Consumer<JSPsiElementBase> declarationConsumer = elementBase -> {
        declarations.add(new FunctionDeclarationUsageInfo(elementBase, newDeclarationParams));
      };
      // rebindTo is null: the propagated function keeps its name, so its references are not
      // rebound.
      Function<JSPsiElementBase, Consumer<PsiReference>> getReferenceConsumer =
        element -> new MyProcessor(usages, null, toPropagate, newDeclarationParams);
      // Starts from the topmost members so that supers and subclasses of the propagated function
      // all gain the parameter.
      for (JSPsiElementBase topMember : JSInheritanceUtil.findTopMembers(JSChangeSignatureUtil.getMemberFromFunction(toPropagate))) {
        processMemberWithHierarchy(topMember, JSChangeSignatureUtil.getFunctionFromMember(topMember), declarationConsumer, getReferenceConsumer);
      }
    }
  }

  /**
   * Rewrites declarations in the first pass and saves references for a second pass. Rebinding in
   * refactorUsage then works against targets that have already been renamed. Format fixers are
   * kept and applied together at the end.
   */
  @Override
  protected void performRefactoring(UsageInfo @NotNull [] usageInfos) {
    RequiredImportProcessor importProcessor = createImportProcessor(getLangForProcessing(), myImportedElements);

    List<FormatFixer> formatters = new ArrayList<>();

    Collection<OtherUsageInfo> secondStepUsages = new ArrayList<>();
    for (UsageInfo usage : usageInfos) {
      if (usage instanceof FunctionDeclarationUsageInfo) {
        ContainerUtil.addIfNotNull(formatters, refactorFunctionDeclaration((FunctionDeclarationUsageInfo)usage, importProcessor));
      }
      else if (usage instanceof FieldDeclarationUsageInfo) {
        refactorFieldDeclaration((FieldDeclarationUsageInfo)usage, importProcessor);
      }
      else if (usage instanceof OtherUsageInfo) {
        secondStepUsages.add((OtherUsageInfo)usage);
      }
    }

    for (OtherUsageInfo usage : secondStepUsages) {
      ContainerUtil.addIfNotNull(formatters, refactorUsage(usage, importProcessor));
    }

    // Pending imports are flushed once, after every edit, and only then is the changed text
    // reformatted.
    importProcessor.finish();
    JSRefactoringUtil.format(formatters);
  }

  /**
   * Chooses the import strategy by dialect. ActionScript gets its extension processor; TypeScript
   * and ES6 get an ES6 processor restricted to importedElements. Any other dialect gets EMPTY,
   * which adds no imports.
   */
  @NotNull
  private static RequiredImportProcessor createImportProcessor(JSLanguageDialect language,
                                                               Set<? extends PsiElement> importedElements) {
    DialectOptionHolder optionHolder = language.getOptionHolder();
    if (optionHolder.isECMA4) {
      return ActionScriptExtensions.getInstance().createImportProcessor();
    }
    else if (optionHolder.isTypeScript || optionHolder.isECMA6) {
      return new ES6CompatibleImportProcessor(importedElements);
    }
    return RequiredImportProcessor.EMPTY;
  }

  /**
   * Propagation targets only get their override list. Other declarations are fully rewritten
   * (name, visibility, type, parameters) when they are the opposite accessor or when their
   * parameter count equals the original count. Overrides with a different count are left alone;
   * preprocessUsages has already reported them. Returns null when nothing was rewritten.
   */
  @Nullable
  private FormatFixer refactorFunctionDeclaration(FunctionDeclarationUsageInfo usage, RequiredImportProcessor requiredImportProcessor) {
    JSPsiElementBase namedElement = usage.getElement();
    JSFunction function = usage.getFunction();
    // The smart pointer lost its element during earlier edits; the error is logged and the usage
    // is skipped.
    if (function == null || namedElement == null) {
      logCouldNotRestoreElement(usage);
      return null;
    }
    JSParameterInfo[] paramsOverride = usage.getParamsOverride();
    MultiMap<JSParameter, UsageInfo> paramsUsages = usage.getParamsUsages();
    FormatFixer fixer = null;
    if (paramsOverride != null) {
      fixer = JSChangeSignatureUtil.setParameters(function, paramsUsages, requiredImportProcessor, getLangForProcessing(), paramsOverride);
    }
    else if (function.getKind() != myMethod.getKind() || myMethodParamsNumber == getNumberOfParams(function)){
      fixer = refactorMethodDeclaration(function, namedElement, requiredImportProcessor, paramsUsages);
    }
    return fixer;
  }

  /**
   * Rebinds the reference, then rewrites whatever invocation encloses it: a call, a pipe, or a
   * tagged template. A reference that is only read (no enclosing invocation) is just rebound.
   */
  @Nullable
  private FormatFixer refactorUsage(OtherUsageInfo u, RequiredImportProcessor importProcessor) {
    PsiElement el = u.getElement();
    if (el == null) {
      logCouldNotRestoreElement(u);
      return null;
    }

    JSElement target = u.getRebindTo();
    PsiReference reference = el.getReference();
    if (target != null && reference != null) {
      rebindTarget(reference, target);
    }
    FormatFixer fixer = null;
    PsiElement parent = el.getParent();
    if (parent instanceof JSCallExpression) {
      JSCallExpression callExpression = (JSCallExpression)parent;
      JSExpression methodExpression = callExpression.getMethodExpression();
      // A super-qualified call is handled as propagating: new parameters get their declaration
      // text instead of their default value, so an override passes its own parameter up to the
      // super method.
      boolean superCall = methodExpression instanceof JSReferenceExpression && ((JSReferenceExpression)methodExpression).getQualifier() instanceof JSSuperExpression;
      fixer = refactorCall(callExpression,
                           u.getParameters(),
                           u.isPropagate() || superCall,
                           u.myMinParams,
                           u.myMaxParams,
                           importProcessor);
      // After a visibility change, any E4X namespace reference in the callee expression is
      // deleted, so the call no longer names the old namespace.
      if (myChangeVisibility) {
        JSE4XNamespaceReference namespaceRef =
          (JSE4XNamespaceReference)PsiTreeUtil.findChildOfType(methodExpression, JSE4XNamespaceReference.class);
        if (namespaceRef != null) {
          namespaceRef.delete();
        }
      }
    }
    // Pipe and tagged-template parents are checked independently of the call case. Tagged
    // templates produce no fixer and are not reformatted.
    if (parent instanceof JSPipeExpression) {
      fixer = refactorPipe((JSPipeExpression)parent, u.getParameters(), u.isPropagate(), importProcessor);
    }
    if (parent instanceof ES6TaggedTemplateExpression) {
      refactorTaggedTemplate((ES6TaggedTemplateExpression)parent, u.getParameters(), u.isPropagate(), importProcessor);
    }
    return fixer;
  }

  /**
   * Binds a reference to its new target. A reference whose name resolves inside its own module to
   * an import binding or import alias is left unchanged.
   */
  private static void rebindTarget(@NotNull PsiReference el, @NotNull JSElement target) {
    if (el instanceof JSReferenceExpression) {
      PsiElement localResolveResult = resolveInModule((JSReferenceExpression)el);

      if (localResolveResult instanceof ES6ImportedBinding || localResolveResult instanceof ES6ImportSpecifierAlias) {
        // do not rebind import references
      }
      else {
        el.bindToElement(target);
      }
    }
    else {
      el.bindToElement(target);
    }
  }

  /**
   * Resolves the reference name only inside the enclosing external module. Returns null when there
   * is no such module or the reference has no name.
   */
  @Nullable
  private static PsiElement resolveInModule(@NotNull JSReferenceExpression referenceExpression) {
    PsiElement externalModule = ES6PsiUtil.findExternalModule(referenceExpression);

    return externalModule != null && referenceExpression.getReferenceName() != null
           ? JSStubBasedPsiTreeUtil.resolveLocally(referenceExpression.getReferenceName(), externalModule)
           : null;
  }

  /**
   * Spread arguments break the position-to-parameter mapping. preprocessUsages reports such calls,
   * and refactorCall leaves them unchanged.
   */
  private static boolean hasSpreadElement(@Nullable JSCallExpression callExpression) {
    return callExpression != null && callExpression.getArgumentList() != null && callExpression.getArgumentList().hasSpreadElement();
  }

  /**
   * Rewrites the substitutions of a tagged template in place, slot by slot. The template strings
   * stay untouched.
   */
  private void refactorTaggedTemplate(@NotNull ES6TaggedTemplateExpression taggedTemplateExpression,
                                      JSParameterInfo @NotNull [] originalParameters,
                                      boolean propagate,
                                      @NotNull RequiredImportProcessor importProcessor) {
    // Works on a copy, so the shared parameter array in the usage info is not modified.
    JSParameterInfo[] params = ArrayUtil.copyOf(originalParameters);
    List<JSExpression> newArguments = buildCallArgumentsList(taggedTemplateExpression, params, propagate, importProcessor);
    final JSExpression[] arguments = taggedTemplateExpression.getArguments();
    for (int i = 0; i < arguments.length; i++) {
      JSExpression argument = arguments[i];
      // Every surplus substitution is cleared; the current one is re-read from the template each
      // time, since inlining rewrites it. preprocessUsages reports a conflict unless the first
      // parameter keeps old index 0 and no parameter is new.
      if (i + 1 >= newArguments.size()) {
        argument = taggedTemplateExpression.getArguments()[Math.max(newArguments.size() - 1, 0)];
        JSLiteralExpression newArg = (JSLiteralExpression)argument.replace(JSPsiElementFactory.createJSExpression("''", argument, JSLiteralExpression.class));
        ES6RedundantNestingInTemplateLiteralInspection.inlineArgument(newArg, Objects.requireNonNull(taggedTemplateExpression.getTemplateExpression()));
        continue;
      }
      // newArguments holds the tag's strings array at index 0, so old argument i pairs with
      // newArguments[i + 1]; once new arguments run out, each remaining substitution is replaced by
      // an empty string literal and inlined into the template.
      JSExpression expression = newArguments.get(i + 1); // first argument of newArguments is not passed to the original expression
      argument.replace(expression);
    }
  }

  /**
   * Rewrites a pipe `v |> f` by wrapping the callee in an arrow. The piped value becomes the arrow
   * parameter, and the remaining new arguments follow it. Example: a new second parameter with
   * default 1 gives `v |> (_ => f(_, 1))`. The name "_" is made unique in scope, so it may come
   * out with a suffix.
   */
  @NotNull
  private FormatFixer refactorPipe(@NotNull JSPipeExpression pipeExpression,
                                   JSParameterInfo @NotNull [] originalParameters,
                                   boolean propagate,
                                   @NotNull RequiredImportProcessor importProcessor) {
    JSParameterInfo[] params = ArrayUtil.copyOf(originalParameters);
    List<JSExpression> newArguments = buildCallArgumentsList(pipeExpression, params, propagate, importProcessor);
    final JSCallExpression dummyCallExpression =
      (JSCallExpression)JSPsiElementFactory.createJSExpression("dummy()", pipeExpression, JSCallExpression.class);
    JSArgumentList newArgList = Objects.requireNonNull(dummyCallExpression.getArgumentList());
    // The list is still empty here, so no comma is inserted before the arrow parameter.
    addCommaIfNeeded(newArgList);
    String name = JSNameSuggestionsUtil.ensureUniqueVariableName("_", pipeExpression, new HashSet<>(), false);
    newArgList.addBefore(JSPsiElementFactory.createJSExpression(name, pipeExpression), newArgList.getLastChild());
    // Index 0 is the piped value itself, which the arrow parameter already stands for.
    for (int i = 1; i < newArguments.size(); i++) { // first argument of newArguments is not passed to the original expression
      JSExpression argument = newArguments.get(i);
      addCommaIfNeeded(newArgList);
      newArgList.addBefore(argument, newArgList.getLastChild());
    }
    JSExpression methodExpression = pipeExpression.getMethodExpression();
    JSExpression newExpression = JSPsiElementFactory.createJSExpression(
      "(" + name + " => " + methodExpression.getText() + newArgList.getText() + ")",
      pipeExpression
    );
    methodExpression.replace(newExpression);
    FormatFixer fixer = FormatFixer.create(pipeExpression, FormatFixer.Mode.Reformat);
    return fixer;
  }

  /**
   * Replaces the call's argument list with one built by buildCallArgumentsList and returns a fixer
   * for the new list. Returns null, with nothing changed, for filtered calls and calls with
   * spreads. In ActionScript it also returns null for calls whose argument count falls outside the
   * min/max arity recorded for the target.
   */
  @Nullable
  private FormatFixer refactorCall(@NotNull JSCallExpression callExpression,
                                   JSParameterInfo @NotNull [] parameters,
                                   boolean propagate,
                                   int minParams,
                                   int maxParams,
                                   @NotNull RequiredImportProcessor importProcessor) {
    final JSExpression[] oldArguments = callExpression.getArguments();
    if ((getLangForProcessing().getOptionHolder().isECMA4) && (oldArguments.length < minParams || oldArguments.length > maxParams) ||
        hasSpreadElement(callExpression) ||
        !myCallFilter.value(callExpression)) {
      return null;
    }
    PsiElement callParent;
    // Applies only when the new signature has exactly one parameter, so the piped value alone can
    // fill it. Example: `v |> (x => f(x))` becomes `v |> f`.
    if (parameters.length == 1 && (callParent = callExpression.getParent()) instanceof JSFunctionExpression) {
      // a wrapper function used as the method of a pipe is replaced by the called method itself
      PsiElement parent = JSUtils.getParentSkipParentheses(callParent);
      if (parent instanceof JSPipeExpression) {
        JSExpression methodExpression = ((JSPipeExpression)parent).getMethodExpression();
        if (PsiTreeUtil.isAncestor(methodExpression, callParent, false)) {
          methodExpression.replace(callExpression.getMethodExpression());
          return null;
        }
      }
    }

    // The new arguments are assembled in a throwaway `dummy()` call, then moved over as a whole
    // list.
    List<JSExpression> newArguments = buildCallArgumentsList(callExpression, parameters, propagate, importProcessor);
    final JSCallExpression dummyCallExpression =
      (JSCallExpression)JSPsiElementFactory.createJSExpression("dummy()", callExpression, JSCallExpression.class);
    JSArgumentList newArgList = Objects.requireNonNull(dummyCallExpression.getArgumentList());
    for (JSExpression argument : newArguments) {
      addCommaIfNeeded(newArgList);
      newArgList.addBefore(argument, newArgList.getLastChild());
    }
    JSArgumentList list = callExpression.getArgumentList();
    if (list != null) {
      newArgList = (JSArgumentList)list.replace(newArgList);
    }
    else {
      newArgList = (JSArgumentList)callExpression.addAfter(newArgList, callExpression.getMethodExpression());
    }
    return FormatFixer.create(newArgList, FormatFixer.Mode.Reformat);
  }

  /**
   * Maps the target parameters to argument expressions for one call. Kept parameters take the old
   * argument at their old index. New parameters with a default take that value, or their
   * declaration text when propagating. Skipped positions are padded by ensureArgumentsCount.
   * Example: params [p(old 1), q(old 0)] on `f(a)`: p finds no second argument, q takes a at
   * position 1, and position 0 is padded, giving `f(undefined, a)` when p has no initializer.
   */
  @NotNull
  private List<JSExpression> buildCallArgumentsList(@NotNull JSCallLikeExpression callExpression,
                                                    JSParameterInfo @NotNull [] parameters,
                                                    boolean propagate,
                                                    @NotNull RequiredImportProcessor importProcessor) {
    final JSExpression[] oldArguments = callExpression.getArguments();
    final List<JSExpression> newArguments = new ArrayList<>();
    for (int i = 0; i < parameters.length; i++) {
      final JSParameterInfo parameter = parameters[i];
      if (parameter.isNew()) {
        // A new parameter without a default supplies nothing. The assertion requires it, and every
        // parameter after it, to have an initializer or be a rest parameter, with no default.
        // Calls can then stop here without leaving an argument hole.
        if (StringUtil.isEmpty(parameter.getDefaultValue())) {
          for (int j = i; j < parameters.length; j++) {
            JSParameterInfo remaining = parameters[j];
            LOG.assertTrue(
              (StringUtil.isNotEmpty(remaining.getInitializer()) || remaining.isRest()) &&
              StringUtil.isEmpty(remaining.getDefaultValue())
            );
          }
        }
        else {
          final String value;
          if (propagate) {
            value = parameter.getDeclarationText();
          }
          else {
            String defaultValue = parameter.getDefaultValue();
            if (StringUtil.isEmpty(defaultValue)) {
              defaultValue = JSTypeUtils.defaultValueOfType(parameter.getTypeText());
            }
            else {
              // Imports needed by the default value's text are computed against the call site
              // before the expression is created there.
              importProcessor.computeImportsForExpression(defaultValue, callExpression);
            }
            value = getEscaped(defaultValue, callExpression);
          }
          // Pads any positions that are still empty, so the value lands exactly at position i.
          ensureArgumentsCount(newArguments, i, callExpression);
          newArguments.add(JSPsiElementFactory.createJSExpression(value, callExpression));
        }
      }
      else {
        // Old indices are shifted by the call-like's first argument index. This lets a call-like
        // whose argument list starts after position 0 still match by parameter position.
        final int oldIndex = parameter.getOldIndex() - callExpression.getFirstArgumentIndex();
        if (oldIndex >= 0) {
          // A kept rest parameter absorbs every remaining old argument, and the list ends there.
          // Example: rest at old index 1 on `f(a, b, c)` takes b and c.
          if (parameter.isRest() && oldIndex < oldArguments.length) {
            newArguments.addAll(Arrays.asList(oldArguments).subList(oldIndex, oldArguments.length));
            return newArguments;
          }
          // An old argument that the call never supplied adds nothing; later parameters pad over
          // the gap.
          if (oldIndex < oldArguments.length) {
            ensureArgumentsCount(newArguments, i, callExpression);
            newArguments.add(oldArguments[oldIndex]);
          }
        }
      }
    }
    return newArguments;
  }

  /**
   * Fills result up to count entries. Each pad uses the initializer of the myParameters entry at
   * that position, or "undefined" when there is none or the position is beyond myParameters.
   */
  private void ensureArgumentsCount(@NotNull List<JSExpression> result, int count, @NotNull JSElement context) {
    while (result.size() < count) {
      final String defaultValue = result.size() < myParameters.length ? myParameters[result.size()].getInitializer() : null;
      result.add(JSPsiElementFactory.createJSExpression(
        result.size() < myParameters.length && !StringUtil.isEmpty(defaultValue) ? defaultValue : "undefined", context)
      );
    }
  }

  /**
   * Adds ES6 imports for each reference in element that does not resolve from context. A name with
   * exactly one import candidate is imported directly. A name whose candidates narrow to exactly
   * one inside importedElements is imported as that candidate.
   */
  public static void createRequiredES6ImportsForElement(@NotNull PsiElement element,
                                                        @NotNull PsiElement context,
                                                        @NotNull Set<? extends PsiElement> importedElements) {
    processUnresolvedReferencesForElement(
      element,
      context,
      (refExpression, resolveResults) -> {
        // Only references with no result, or with a single result marked as needing an import, are
        // imported; other unresolved references are ignored.
        if (resolveResults.length == 0 ||
            resolveResults.length == 1 &&
            ((JSResolveResult)resolveResults[0]).getResolveProblemKind() == JSResolveResult.ProblemKind.JS_NEED_TO_BE_IMPORTED) {
          String name = refExpression.getReferenceName();
          if (name == null) return;
          final JSImportAction importAction = new JSImportAction(null, context, name);

          List<? extends JSImportCandidateWithExecutor> acceptableCandidates = importAction.getFilteredCandidates();
          if (acceptableCandidates.size() == 1) {
            importAction.executeFor(acceptableCandidates.get(0), null);
          }
          acceptableCandidates = ContainerUtil.filter(
            acceptableCandidates,
            candidate -> importedElements.contains(candidate.getElement())
          );
          if (acceptableCandidates.size() == 1) {
            importAction.executeFor(acceptableCandidates.get(0), null);
          }
        }
      }
    );
  }

  /**
   * Passes the unresolved references in element to candidateProcessor. The file gets context
   * stored under contextKey, so a detached fragment resolves as if it sat at context. A reference
   * counts as unresolved when it has at most one result, and that result is an invalid
   * JSResolveResult.
   */
  public static void processUnresolvedReferencesForElement(@NotNull PsiElement element,
                                                           @NotNull PsiElement context,
                                                           @NotNull BiConsumer<JSReferenceExpression, ResolveResult[]> candidateProcessor) {
    element.getContainingFile().putUserData(JSResolveUtil.contextKey, context);

    element.accept(new JSRecursiveWalkingElementVisitor() {
      @Override
      public void visitJSReferenceExpression(@NotNull JSReferenceExpression node) {
        ResolveResult[] resolveResults = node.multiResolve(false);
        if (resolveResults.length > 1 ||
            ContainerUtil.or(resolveResults, resolveResult -> ((ResolveResult)resolveResult).isValidResult() || !(resolveResult instanceof JSResolveResult))) {
          return;
        }
        candidateProcessor.accept(node, resolveResults);
      }
    });
  }

  /**
   * Switches the quote style of a default value to match where it is inserted. Double quotes
   * become single inside XML attributes or non-tag embedded content. Otherwise single quotes
   * become double; for example 'a' in a plain script file becomes "a". A value containing a double
   * quote is never turned to double quotes.
   */
  private static String getEscaped(String value, PsiElement context) {
    if (value.contains("\"")) {
      if (needsApos(context)) {
        return value.replace('\"', '\'');
      }
    }
    else if (value.contains("'")) {
      if (!needsApos(context)) {
        return value.replace('\'', '\"');
      }
    }
    return value;
  }

  /**
   * True when the code sits in an XML attribute value, or inside embedded JS content whose parent
   * is not an XML tag. Quote characters there should be apostrophes.
   */
  private static boolean needsApos(PsiElement context) {
    if (context.getContainingFile().getContext() instanceof XmlAttributeValue) return true;

    JSEmbeddedContent embeddedContent = PsiTreeUtil.getParentOfType(context, JSEmbeddedContent.class, true);
    if (embeddedContent != null && !(embeddedContent.getParent() instanceof XmlTag)) {
      return true;
    }
    return false;
  }

  /**
   * Inserts a comma before the closing parenthesis (the list's last child) when the list already
   * holds an argument, so each new argument is appended after a separator.
   */
  private static void addCommaIfNeeded(JSArgumentList newArgList) {
    if (newArgList.getArguments().length > 0) {
      newArgList.addBefore(JSChangeUtil.createCommaPsiElement(newArgList), newArgList.getLastChild());
    }
  }

  /**
   * Applies the full signature change to one declaration: name, visibility, then return type and
   * parameters. For the opposite accessor it only keeps the property type consistent. Returns the
   * fixer from setParameters, or null when no parameter list was rewritten.
   */
  @Nullable
  private FormatFixer refactorMethodDeclaration(JSFunction function,
                                                JSPsiElementBase namedElement,
                                                RequiredImportProcessor requiredImportProcessor,
                                                MultiMap<JSParameter, UsageInfo>
                                                  paramsUsages) {
    if (StringUtil.isNotEmpty(myMethodName)) {
      // For `x = function () {}`, the variable x that the left side resolves to is renamed along
      // with the function.
      if (function instanceof JSFunctionExpression) {
        PsiElement parent = function.getParent();
        if (parent instanceof JSAssignmentExpression) {
          JSExpression lOperand = ((JSAssignmentExpression)parent).getLOperand();
          if (lOperand instanceof JSDefinitionExpression) {
            JSExpression expression = ((JSDefinitionExpression)lOperand).getExpression();
            if (expression instanceof JSReferenceExpression) {
              PsiElement element = ((JSReferenceExpression)expression).resolve();
              if (element instanceof JSVariable) {
                ((JSVariable)element).setName(myMethodName);
              }
            }
          }
        }
      }
      function.setName(myMethodName);
    }
    if (myChangeVisibility && namedElement instanceof JSAttributeListOwner) {
      JSClass clazz = JSUtils.getMemberContainingClass(namedElement);
      JSAttributeListOwner attributeListOwner = (JSAttributeListOwner)namedElement;
      JSAttributeList attributeList = attributeListOwner.getAttributeList();
      // A constructor becoming package-local, or any member of an interface, loses its access
      // modifier instead of receiving a new one.
      if (clazz != null && ((myVisibility == JSAttributeList.AccessType.PACKAGE_LOCAL && function.isConstructor()) || clazz.isInterface())) {
        JSChangeVisibilityUtil.removeAccessModifier(function);
      }
      else if (attributeList != null && attributeList.getAccessType() != myVisibility && myVisibility != null) {
        final JSAttributeListWrapper wrapper = JSChangeVisibilityUtil.createVisibilityOverrideWrapper(attributeListOwner, myVisibility, null);
        if (wrapper != null) {
          // The wrapper is told to produce a #private name instead of a keyword modifier.
          if (myForceSharpPrivate) {
            wrapper.setForcePrivateSharp(true);
          }
          wrapper.applyTo(attributeListOwner, true);
        }
      }
    }
    FormatFixer formatFixer = null;
    // Only declarations of the same kind as myMethod get the new return type and the full
    // parameter list; the return type is only set in dialects with types.
    if (myMethod.getKind() == function.getKind()) {
      if (getLangForProcessing().getOptionHolder().hasFeature(JSLanguageFeature.TYPES)) {
        JSRefactoringUtil.setType(function, myReturnType);
        requiredImportProcessor.computeImportsForType(myReturnType, function);
      }
      formatFixer = JSChangeSignatureUtil.setParameters(function, paramsUsages, requiredImportProcessor, getLangForProcessing(), myParameters);
    }
    else if (myMethod.isGetProperty() && function.isSetProperty()) {
      JSParameterListElement[] params = function.getParameters();
      String name = params.length > 0 ? params[0].getName() : "value";
      formatFixer = JSChangeSignatureUtil.setParameters(function, paramsUsages, requiredImportProcessor, getLangForProcessing(),
                                                        new JSParameterInfo(name, myReturnType, "", "", -1));
    }
    else if (myMethod.isSetProperty() && function.isGetProperty()) {
      requiredImportProcessor.computeImportsForType(myParameters[0].getTypeText(), function);
      JSRefactoringUtil.setType(function, myParameters[0].getTypeText());
    }
    return formatFixer;
  }

  /**
   * Renames the backing field to the property name derived from the new accessor name. The field
   * type is the getter's new return type, or the setter's first parameter type.
   */
  private void refactorFieldDeclaration(@NotNull FieldDeclarationUsageInfo usage, RequiredImportProcessor importProcessor) {
    final JSField field = usage.getElement();
    if (field == null) {
      logCouldNotRestoreElement(usage);
      return;
    }
    field.setName(JSRefactoringUtil.transformAccessorNameToPropertyName(myMethodName, field));
    final String returnType = myMethod.isGetProperty() ? myReturnType : myParameters[0].getTypeText();
    JSRefactoringUtil.setType(field, returnType);
    importProcessor.computeImportsForType(returnType, field);
  }

  /**
   * The command name shown in undo embeds a formatted description of myMethod; the formatting
   * flags are passed as is.
   */
  @Override
  @NotNull
  protected String getCommandName() {
    String methodDescription = JSFormatUtil.formatMethod(myMethod, 4353, 0, 0, null);
    return RefactoringBundle.message("changing.signature.of.0", methodDescription);
  }

  /**
   * Counts all entries in the declared parameter list, as returned by getParameters.
   */
  private static int getNumberOfParams(@NotNull JSFunction function) {
    return function.getParameters().length;
  }

  /**
   * Collects conflict messages keyed by the offending element, then asks showConflicts whether to
   * continue. Per declaration it checks parameter-name collisions, arity mismatches with the
   * original and name clashes in the containing class. Per reference it checks spreads and tagged
   * templates. Finally it checks that the new visibility does not break overriding or access.
   */
  @Override
  protected boolean preprocessUsages(@NotNull Ref<UsageInfo[]> refUsages) {
    MultiMap<PsiElement, String> conflicts = new MultiMap<>();
    final JSClass containingClass = JSUtils.getMemberContainingClass(myNamedElement);
    for (UsageInfo usageInfo : refUsages.get()) {
      if (usageInfo instanceof FunctionDeclarationUsageInfo) {
        JSPsiElementBase namedElement = ((FunctionDeclarationUsageInfo)usageInfo).getElement();
        final JSFunction method = ((FunctionDeclarationUsageInfo)usageInfo).getFunction();
        if (method == null || namedElement == null) {
          logCouldNotRestoreElement(usageInfo);
          continue;
        }

        boolean ignored = false;
        JSParameterInfo[] paramsOverride = ((FunctionDeclarationUsageInfo)usageInfo).getParamsOverride();
        // For the opposite accessor, only the getter-to-setter case creates a parameter, so only
        // that case needs a collision check. The synthetic parameter mirrors the one
        // refactorMethodDeclaration will create.
        if (paramsOverride == null && myMethod.getKind() != method.getKind()) {
          if (myMethod.isGetProperty() && method.isSetProperty()) {
            JSParameterListElement[] params = method.getParameters();
            String name = params.length > 0 ? params[0].getName() : "value";
            checkLocalCollisions(namedElement, method, new JSParameterInfo[]{new JSParameterInfo(name, myReturnType, "", "", -1)},
                                 conflicts);
          }
        }
        else if (paramsOverride == null && myMethodParamsNumber != getNumberOfParams(method)) {
          String methodDescription = RefactoringUIUtil.getDescription(method, true);
          conflicts.putValue(method, JavaScriptBundle.message(
            containingClass != null && containingClass.isInterface()
            ? "change.signature.conflict.incompatible.implementation"
            : "change.signature.conflict.incompatible.override",
            methodDescription,
            RefactoringUIUtil.getDescription(myMethod, true),
            StringUtil.capitalize(methodDescription)
          ));
          ignored = true;
        }
        else {
          JSParameterInfo[] newParameters = paramsOverride != null ? paramsOverride : myParameters;
          checkLocalCollisions(namedElement, method, newParameters, conflicts);
        }
        // A rename is checked by parsing a dummy class holding a method with the new name, then
        // asking whether the declaring class already has such a member.
        if (!ignored && paramsOverride == null && !Objects.equals(myMethodName, method.getName())) {
          final JSClass clazz = JSUtils.getMemberContainingClass(method);
          if (clazz != null) {
            final JSClass psiClass = JSPsiElementFactory.createJSClass("class Dummy{function " + myMethodName + "(){}}", myMethod);
            JSFunction pattern = psiClass.findFunctionByName(myMethodName);
            if (pattern != null) {
              JSRefactoringConflictsUtil.checkMemberExist(pattern, clazz, conflicts);
            }
          }
        }
      }
      if (usageInfo instanceof FieldDeclarationUsageInfo) {
        final JSAttributeListOwner field = ((FieldDeclarationUsageInfo)usageInfo).getElement();
        if (field == null) {
          logCouldNotRestoreElement(usageInfo);
          continue;
        }
        final JSClass clazz = JSUtils.getMemberContainingClass(field);
        // The new field name is derived from the new accessor name and checked the same way, with
        // a dummy var declaration.
        String fieldName = JSRefactoringUtil.transformAccessorNameToPropertyName(myMethodName, myMethod);
        JSClass psiClass = JSPsiElementFactory.createJSClass("class Dummy{var " + fieldName + ";}", myMethod);
        JSAttributeListOwner pattern = psiClass.findFieldByName(fieldName);
        if (pattern != null) {
          JSRefactoringConflictsUtil.checkMemberExist(pattern, clazz, conflicts);
        }
      }
      if (usageInfo instanceof OtherUsageInfo) {
        final PsiElement element = usageInfo.getElement();
        if (element == null) {
          logCouldNotRestoreElement(usageInfo);
          continue;
        }
        final PsiElement elementParent = element.getParent();
        if (elementParent instanceof JSCallExpression && hasSpreadElement((JSCallExpression)elementParent)) {
          conflicts.putValue(elementParent, JavaScriptBundle.message("change.signature.call.expression.contains.spreads"));
        }
        // Tagged templates can only be rewritten when a template is present and the parameters
        // pass canChangeTaggedTemplate.
        if (elementParent instanceof ES6TaggedTemplateExpression &&
            (((ES6TaggedTemplateExpression)elementParent).getTemplateExpression() == null ||
             !canChangeTaggedTemplate((OtherUsageInfo)usageInfo))) {
          conflicts.putValue(elementParent, JavaScriptBundle.message("change.signature.tagged.template.issue"));
        }
      }
    }

    // Visibility checks run only when a visibility change is requested and the member belongs to a
    // class.
    if (myChangeVisibility && containingClass != null) {
      assert myVisibility != null;
      final String topClassQName = containingClass.getQualifiedName();
      final Ref<Boolean> hasSubMethods = new Ref<>(Boolean.FALSE);
      // The callback runs once for each overriding member and stops the walk, returning false, at
      // the first one in a different package. The negated result therefore means some subclass
      // lives in another package.
      boolean differentPackages = !JSInheritanceUtil.iterateMembersDown(myNamedElement, member -> {
        hasSubMethods.set(Boolean.TRUE);
        final String qName = JSUtils.getMemberContainingClass((JSPsiElementBase)member).getQualifiedName();
        return !JSPsiImplUtils.differentPackageName(topClassQName, qName);
      });
      // Overriding members exist and the new access is private, or it is package-local while some
      // subclass is in another package: the hierarchy would no longer link up.
      if (hasSubMethods.get() && (myVisibility == JSAttributeList.AccessType.PRIVATE || differentPackages &&
                                                                                        myVisibility == JSAttributeList.AccessType.PACKAGE_LOCAL)) {
        String message = JavaScriptBundle.message("{0}.visibility.will.break.methods.hierarchy",
                                                  ElementDescriptionUtil.getElementDescription(myNamedElement,
                                                                                               RefactoringDescriptionLocation.WITH_PARENT),
                                                  JSFormatUtil.formatVisibility(myVisibility));
        conflicts.putValue(myNamedElement, StringUtil.capitalize(message));
      }
      // Each reference that will be rebound is checked against the new access level from its own
      // location.
      for (UsageInfo usageInfo : refUsages.get()) {
        if (usageInfo instanceof OtherUsageInfo) {
          JSElement rebindTo = ((OtherUsageInfo)usageInfo).getRebindTo();
          if (rebindTo instanceof JSAttributeListOwner) {
            JSRefactoringConflictsUtil.checkAccessibility((JSAttributeListOwner)rebindTo, null, myVisibility.name(), usageInfo.getElement(),
                                                          conflicts, true, JSVisibilityUtil.DEFAULT_OPTIONS);
          }
        }
      }
    }

    return showConflicts(conflicts, refUsages.get());
  }

  /**
   * True only when the first parameter stays at old index 0 and no parameter is new. Example:
   * swapping the strings parameter with a substitution parameter, or adding a parameter, makes
   * this false and yields a conflict.
   */
  private static boolean canChangeTaggedTemplate(OtherUsageInfo usageInfo) {
    final JSParameterInfo[] parameters = usageInfo.myParameters;
    if (parameters.length < 1) return false;
    final JSParameterInfo parameter = parameters[0];
    if (parameter.getOldIndex() != 0) return false;
    for (JSParameterInfo info : parameters) {
      if (info.isNew()) return false;
    }
    return true;
  }

  /**
   * Reports locals or class members that would clash with new or renamed parameter names. The set
   * starts with every old parameter and drops those kept under the same name, leaving the deleted
   * or renamed ones. Example: old (a, b) becoming [a, c(old 1)] leaves {b}, so a local `c`
   * collides but the vanishing b does not.
   */
  private static void checkLocalCollisions(JSPsiElementBase namedElement,
                                           JSFunction function,
                                           JSParameterInfo[] newParameters,
                                           MultiMap<PsiElement, String> conflicts) {
    Set<JSParameter> deletedOrRenamedParameters = new HashSet<>();
    final JSParameter[] oldParameters = function.getParameterVariables();
    ContainerUtil.addAll(deletedOrRenamedParameters, oldParameters);
    for (final JSParameterInfo parameterInfo : newParameters) {
      if (!parameterInfo.isNew()) {
        JSParameter oldParameter = oldParameters[parameterInfo.getOldIndex()];
        if (parameterInfo.getName().equals(oldParameter.getName())) {
          deletedOrRenamedParameters.remove(oldParameter);
        }
      }
    }

    boolean isDeclaringMethod = !JSInheritanceUtil.hasSuperMembers(namedElement);
    // Non-parameter declarations always count as collisions. Parameters count only in the method
    // that declares the signature (one with no super members), and only when they survive under
    // their old name.
    final Condition<PsiElement> filter = psiElement -> !(psiElement instanceof JSParameter) ||
                                                 isDeclaringMethod && !deletedOrRenamedParameters.contains(psiElement);
    // In a TypeScript constructor, a parameter with modifiers is also a class property, so field
    // clashes and property accessibility must be checked too.
    boolean isTsConstructor = function.isConstructor() && DialectDetector.isTypeScript(function);

    for (final JSParameterInfo parameterInfo : newParameters) {
      // Destructuring parameters have no single name to compare, so they are skipped.
      if (parameterInfo.isDestructuringParameter()) continue;
      final int oldParameterIndex = parameterInfo.getOldIndex();
      final boolean isNewParameter = parameterInfo.isNew();
      if (!isNewParameter) {
        JSParameter parameter = oldParameters[oldParameterIndex];
        if (!parameterInfo.getName().equals(parameter.getName())) {
          reportLocalCollisions(function, parameterInfo.getName(), false, conflicts, filter);
        }
      }
      else {
        reportLocalCollisions(function, parameterInfo.getName(), true, conflicts, filter);
      }
      String text = parameterInfo.getModifiersText();

      if (isTsConstructor) {
        if (!StringUtil.isEmpty(text)) {
          reportFieldCollisions(function, parameterInfo.getName(), conflicts, isNewParameter);
        }
        if (!isNewParameter) {
          final JSParameter parameter = oldParameters[oldParameterIndex];
          checkFieldParameterAccessibilityConflicts(parameter, parameterInfo, conflicts);
        }
      }
    }
  }

  /**
   * Checks whether changing a TypeScript parameter property's modifiers breaks its uses. No check
   * is needed when the modifiers are unchanged, when the parameter was not a property before, when
   * readonly and public readonly swap, or when access is widened or kept and readonly is not being
   * added. Example: "private" to "public" returns early; "public" to "private readonly" scans
   * every reference.
   */
  private static void checkFieldParameterAccessibilityConflicts(JSParameter parameter,
                                                                JSParameterInfo info,
                                                                MultiMap<PsiElement, String> conflicts) {
    String newModifiers = info.getModifiersText();
    String oldModifiers = info.getOldModifiers();

    if (Objects.equals(newModifiers, oldModifiers)) return;
    if (StringUtil.isEmpty(oldModifiers)) return;
    if (oldModifiers.equals("readonly") && newModifiers != null && newModifiers.equals("public readonly")) return;
    if (oldModifiers.equals("public readonly") && newModifiers != null && newModifiers.equals("readonly")) return;

    boolean wasReadonly = oldModifiers.endsWith("readonly");
    boolean isNowReadonly = !StringUtil.isEmpty(newModifiers) && newModifiers.endsWith("readonly");
    JSAttributeList.AccessType oldAccessType = getAccessType(oldModifiers);
    assert oldAccessType != null: oldModifiers;
    JSAttributeList.AccessType newAccessType = getAccessType(StringUtil.notNullize(newModifiers));
    // Without newly added readonly, going public, going from private to protected, or keeping the
    // same access cannot break a use.
    if (wasReadonly == isNowReadonly || wasReadonly) {
      if (newAccessType == JSAttributeList.AccessType.PUBLIC) return;
      if (newAccessType == JSAttributeList.AccessType.PROTECTED && oldAccessType == JSAttributeList.AccessType.PRIVATE) return;
      if (oldAccessType == newAccessType) return;
    }
    Collection<PsiReference> allRefs = ReferencesSearch.search(parameter, parameter.getUseScope()).findAll();
    for (PsiReference reference : allRefs) {
      final PsiElement element = reference.getElement();
      // Removing every modifier (null access) turns the property back into a plain parameter, so
      // uses of the form this.x no longer find it.
      if (newAccessType == null &&
          element instanceof JSReferenceExpression &&
          ((JSReferenceExpression)element).getQualifier() instanceof JSThisExpression
      ) {
        conflicts.putValue(element, JavaScriptBundle.message(
          "change.signature.conflict.eliminating.parameter.property.breaks.usages",
          RefactoringUIUtil.getDescription(parameter, true)
        ));
      }

      // A plain parameter is checked as public access, matching what getAccessType returns for a
      // bare readonly.
      JSRefactoringConflictsUtil.checkAccessibility(parameter, null,
                                                    newAccessType == null ? JSAttributeList.AccessType.PUBLIC.name() : newAccessType.name(),
                                                    element, conflicts, true, JSVisibilityUtil.DEFAULT_OPTIONS);

      // A newly readonly property breaks any use that is not a pure read.
      if (!wasReadonly && isNowReadonly && JSReadWriteAccessDetector.ourInstance.getExpressionAccess(element) != ReadWriteAccessDetector.Access.Read) {
        conflicts.putValue(element, JavaScriptBundle.message(
          "change.signature.conflict.readonly.parameter.property.write.usage",
          RefactoringUIUtil.getDescription(parameter, true)
        ));
      }
    }
  }

  /**
   * Maps a modifier string to its access level. "readonly" alone or anything starting with
   * "public" is public; "protected readonly" is protected. An empty or unrecognised string gives
   * null, which means no parameter property.
   */
  @Nullable
  private static JSAttributeList.AccessType getAccessType(String modifiers) {
    if (modifiers.equals("readonly") || modifiers.startsWith("public")) return JSAttributeList.AccessType.PUBLIC;
    if (modifiers.startsWith("private")) return JSAttributeList.AccessType.PRIVATE;
    if (modifiers.startsWith("protected")) return JSAttributeList.AccessType.PROTECTED;
    return null;
  }

  /**
   * Reports class members named like the parameter. Other parameter properties are skipped, since
   * they are parameters rather than separate fields.
   */
  private static void reportFieldCollisions(JSPsiElementBase element,
                                            String name,
                                            MultiMap<PsiElement, String> conflicts,
                                            boolean isNewParameter) {
    JSClass clazz = JSResolveUtil.getClassOfContext(element);
    if (clazz == null) return;
    for (JSElement property : clazz.getMembers()) {
      if (property instanceof JSParameter && TypeScriptPsiUtil.isFieldParameter((JSParameter)property)) continue;
      if (name.equals(property.getName())) {
        reportThereIsAlreadySameNamedItem(conflicts, isNewParameter, property, clazz);
      }
    }
  }

  /**
   * The message differs for a new parameter and a renamed one; it names the clashing member and
   * its container.
   */
  private static void reportThereIsAlreadySameNamedItem(MultiMap<PsiElement, String> conflicts,
                                                        boolean isNewParameter,
                                                        PsiElement member,
                                                        PsiElement container) {
    String message = RefactoringBundle.message(
      isNewParameter
      ? "there.is.already.a.0.in.1.it.will.conflict.with.the.new.parameter"
      : "there.is.already.a.0.in.the.1.it.will.conflict.with.the.renamed.parameter",
      RefactoringUIUtil.getDescription(member, false),
      RefactoringUIUtil.getDescription(container, true));
    conflicts.putValue(member, StringUtil.capitalize(message));
  }

  /**
   * Returns the first JSVariable named name, accepted by filter, among the declarations visible
   * inside function from its first child. Returning false from execute stops the walk at that
   * match. Returns null when there is none.
   */
  @Nullable
  public static PsiElement getCollidingLocal(JSFunction function, String name, final Condition<? super PsiElement> filter) {
    final Ref<PsiElement> result = new Ref<>();
    JSResolveProcessorEx processor = new ResolveProcessor(name) {
      @Override
      public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        if (element instanceof JSVariable && name.equals(((JSVariable)element).getName()) && filter.value(element)) {
          result.set(element);
          return false;
        }
        return true;
      }
    };
    function.processDeclarations(processor, ResolveState.initial(), function.getFirstChild(), function);
    return result.get();
  }

  /**
   * Reports at most one clash per name, since getCollidingLocal stops at the first match.
   */
  private static void reportLocalCollisions(JSFunction function,
                                            final String name,
                                            final boolean newParameter,
                                            final MultiMap<PsiElement, String> conflicts,
                                            final Condition<PsiElement> filter) {
    PsiElement element = getCollidingLocal(function, name, filter);
    if (element != null) {
      reportThereIsAlreadySameNamedItem(conflicts, newParameter, element, function);
    }
  }

  /**
   * A reference whose nearest enclosing function is a propagation target passes the new parameter
   * through by name instead of its default value.
   */
  protected boolean shouldPropagate(PsiElement element) {
    return myMethodsToPropagateParameters.contains(PsiTreeUtil.getParentOfType(element, JSFunction.class));
  }

  /**
   * The dialect of myMethod decides imports, visibility support and typing. An element whose
   * dialect cannot be detected is handled as ECMAScript 4.
   */
  @NotNull
  private JSLanguageDialect getLangForProcessing() {
    JSLanguageDialect dialect = DialectDetector.languageDialectOfElement(myMethod);
    JSLanguageDialect dialect1 = dialect != null ? dialect : FlexSupportLoader.ECMA_SCRIPT_L4;
    return dialect1;
  }

  private static boolean supportsVisibilityModifiers(@NotNull JSLanguageDialect dialect) {
    return dialect.getOptionHolder().hasFeature(JSLanguageFeature.VISIBILITY_MODIFIERS);
  }

  /**
   * Logged as an error; callers then skip the usage instead of failing the whole refactoring.
   */
  private static void logCouldNotRestoreElement(@NotNull UsageInfo u) {
    LOG.error(String.format("Could not restore element from pointer [%s] in usageInfo [%s]", u.getSmartPointer(), u));
  }

  /**
   * A declaration to rewrite. The override is null for the main hierarchy, which takes
   * myParameters, and holds the combined list for propagation targets. Parameter usages are filled
   * by searchForParametersUsages during findUsages, then passed to setParameters.
   */
  static class FunctionDeclarationUsageInfo extends UsageInfo {

    private final JSParameterInfo[] myParamsOverride;
    private final MultiMap<JSParameter, UsageInfo> myParamsUsages = new MultiMap<>();

    FunctionDeclarationUsageInfo(@NotNull JSPsiElementBase element, JSParameterInfo @Nullable [] paramsOverride) {
      super(element);
      myParamsOverride = paramsOverride;
    }

    /**
     * Null when the pointer no longer resolves or the element is not a JS member.
     */
    @Nullable
    @Override
    public JSPsiElementBase getElement() {
      return ObjectUtils.tryCast(super.getElement(), JSPsiElementBase.class);
    }

    /**
     * Derives the function from the stored member each time, so it follows the current PSI.
     */
    @Nullable
    protected JSFunction getFunction() {
      JSPsiElementBase element = getElement();
      return element != null ? JSChangeSignatureUtil.getFunctionFromMember(element) : null;
    }

    public JSParameterInfo[] getParamsOverride() {
      return myParamsOverride;
    }

    public MultiMap<JSParameter, UsageInfo> getParamsUsages() {
      return myParamsUsages;
    }

    /**
     * Records every reference to each declared parameter except the parameter's own declaration.
     * Nothing is recorded when the function or its parameter list is absent.
     */
    public void searchForParametersUsages() {
      final JSFunction function = getFunction();
      if (function == null) return;
      final JSParameterList parameterList = function.getParameterList();
      if (parameterList == null) return;
      final JSParameter[] parameters = parameterList.getParameterVariables();
      for (JSParameter parameter : parameters) {
        for (PsiReference reference : ReferencesSearch.search(parameter, parameter.getUseScope()).findAll()) {
          if (JSResolveUtil.isSelfReference(parameter, reference.getElement())) continue;
          myParamsUsages.putValue(parameter, new UsageInfo(reference));
        }
      }
    }
  }

  /**
   * Marks the field behind an accessor pair; refactorFieldDeclaration renames and retypes it.
   */
  private static class FieldDeclarationUsageInfo extends UsageInfo {
    FieldDeclarationUsageInfo(JSField field) {
      super(field);
    }

    @Override
    public JSField getElement() {
      return (JSField)super.getElement();
    }
  }

  /**
   * A reference to rewrite. The target to rebind to is held through a smart pointer, so it can
   * still be found after the declaration pass has edited the PSI. It also stores the parameter
   * list and propagation flag for building arguments, and the target's min/max arity for the
   * ActionScript arity check.
   */
  protected static class OtherUsageInfo extends UsageInfo {

    @Nullable
    private final SmartPsiElementPointer<JSElement> myRebindTo;
    private final JSParameterInfo[] myParameters;
    private final boolean myPropagate;
    /**
     * Arity bounds of the function the reference was found for; both are 0 when no function was
     * given.
     */
    private final int myMinParams;
    private final int myMaxParams;

    public OtherUsageInfo(PsiElement element,
                          @Nullable JSElement rebindTo,
                          JSParameterInfo[] parameters,
                          boolean propagate,
                          int minParams,
                          int maxParams) {
      super(element);
      myRebindTo = rebindTo == null
                   ? null
                   : SmartPointerManager.getInstance(getProject()).createSmartPsiElementPointer(rebindTo);
      myParameters = parameters;
      myPropagate = propagate;
      myMinParams = minParams;
      myMaxParams = maxParams;
    }

    @Nullable
    public JSElement getRebindTo() {
      // Null when no target was given or the pointer no longer resolves; refactorUsage then skips
      // rebinding.
      return myRebindTo == null ? null : myRebindTo.getElement();
    }

    public JSParameterInfo[] getParameters() {
      return myParameters;
    }

    public boolean isPropagate() {
      return myPropagate;
    }
  }

  /**
   * Hook that adds imports for text inserted during the rewrite. computeImportsForExpression
   * handles default values, and computeImportsForType handles type annotations. finish is called
   * once after every edit. EMPTY ignores all requests.
   */
  public interface RequiredImportProcessor {
    RequiredImportProcessor EMPTY = new RequiredImportProcessor() {
      @Override
      public void computeImportsForExpression(@Nullable String newlyAddedText, @NotNull PsiElement context) {
      }

      @Override
      public void computeImportsForType(@Nullable String newlyAddedType, @NotNull PsiElement context) {
      }
    };

    void computeImportsForExpression(@Nullable String newlyAddedText, @NotNull PsiElement context);

    void computeImportsForType(@Nullable String newlyAddedType, @NotNull PsiElement context);

    default void finish() {
    }
  }

  /**
   * Turns each found reference into an OtherUsageInfo. It is an inner class so it can ask
   * shouldPropagate about each reference. References that are not strict enough and
   * self-references are dropped.
   */
  class MyProcessor implements Consumer<PsiReference> {
    @NotNull private final Collection<OtherUsageInfo> myUsages;
    private final JSElement myRebindTo;
    private final JSParameterInfo[] myParameters;
    private final Trinity<Integer, Integer, Boolean> myMinMaxParameters;

    MyProcessor(@NotNull Collection<OtherUsageInfo> usages, @Nullable JSElement rebindTo, @Nullable JSFunction function, JSParameterInfo @NotNull [] parameters) {
      myUsages = usages;
      myRebindTo = rebindTo;
      myParameters = parameters;
      // Without a function the arity bounds are 0/0, as for field references.
      myMinMaxParameters =
        function != null ? ValidateTypesUtil.getMinMaxParameters(function.getParameters()) : Trinity.create(0, 0, Boolean.FALSE);
    }

    @Override
    public void accept(PsiReference psiReference) {
      if (!JSDefaultRenameProcessor.isStrictEnoughReference(psiReference)) return;

      final PsiElement element = psiReference.getElement();
      if (JSResolveUtil.isSelfReference(element)) return;
      myUsages.add(new OtherUsageInfo(element, myRebindTo, myParameters, shouldPropagate(element),
                                      myMinMaxParameters.first, myMinMaxParameters.second));
    }
  }

  /**
   * Adds ES6 imports for inserted text by parsing it at the insertion point and importing whatever
   * stays unresolved. importedElements settles cases with more than one candidate.
   */
  private static class ES6CompatibleImportProcessor implements RequiredImportProcessor {
    @NotNull private final Set<? extends PsiElement> myImportedElements;

    ES6CompatibleImportProcessor(@NotNull Set<? extends PsiElement> importedElements) {
      myImportedElements = importedElements;
    }

    @Override
    public void computeImportsForExpression(@Nullable String newlyAddedText, @NotNull PsiElement context) {
      // Empty text, and text that does not parse as an expression in context, add no imports.
      if (StringUtil.isEmpty(newlyAddedText)) return;
      JSExpression expression = JSChangeUtil.createExpressionPsiWithContext(newlyAddedText, context, JSExpression.class);
      if (expression == null) return;

      createRequiredES6ImportsForElement(expression, context, myImportedElements);
    }

    @Override
    public void computeImportsForType(@Nullable String newlyAddedType, @NotNull PsiElement context) {
      // Types are only parsed in dialects with type syntax; elsewhere the request is ignored.
      if (StringUtil.isEmpty(newlyAddedType) || !DialectDetector.hasFeature(context, JSLanguageFeature.TYPES)) return;

      TypeScriptType type = JSPsiElementFactory.createTypeScriptType(newlyAddedType, context);
      createRequiredES6ImportsForElement(type, context, myImportedElements);
    }
  }
}
