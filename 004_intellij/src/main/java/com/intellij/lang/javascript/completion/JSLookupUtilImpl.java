/*
 * Builds and adjusts code-completion lookup elements for JavaScript, TypeScript and ActionScript
 * PSI elements. getTypeAndTailTexts works out the type text, the parameter tail and the location
 * shown beside an item. It runs under a type-evaluation location and, when given a lookup element,
 * stores function data on it under POSSIBLE_FUNCTION_DATA_KEY. The createPrioritizedLookupItem
 * overloads all funnel into one method that filters by priority, applies a JSLookupElementRenderer
 * and a JSLookupElementInsertHandler, and attaches the priority. setBold and withPartial unwrap
 * one PrioritizedLookupElement layer to reach the LookupElementBuilder, rebuild it, and rewrap it
 * with wrapWithPriority so that priority, grouping and explicit proximity are kept;
 * setForceQualify instead changes the existing insert handler in place.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.hint.ShowParameterInfoHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.icons.AllIcons;
import com.intellij.javascript.JSParameterInfoHandlerKt;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.generation.TypeScriptImplementMembersHandler;
import com.intellij.lang.javascript.index.JSItemPresentation;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.psi.JSCallItem;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSOptionalOwner;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSImplicitPrototypeElement;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptTemplateLiteralJSTypeImpl;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlElement;
import com.intellij.ui.IconManager;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.ui.EmptyIcon;

import icons.JavaScriptPsiIcons;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSLookupUtilImpl {
  /**
   * Holds the JSLookupElementFunctionData that getTypeAndTailTextsWithLocation stores on a lookup
   * element; the value is the shared EMPTY instance when no valid function could be found.
   */
  static final Key<JSLookupElementFunctionData> POSSIBLE_FUNCTION_DATA_KEY = Key.create("js.completion.possible.function.and.has.signature");

  /**
   * Threshold for willCreateLookupElement: priorities ordered above it always produce an element,
   * while priorities at or below it produce one only outside smart completion.
   */
  private static final JSLookupPriority MY_LAST_VALUE_WITHOUT_PRIORITY = JSLookupPriority.RELEVANT_SMARTNESS_PRIORITY;

  @NotNull
  public static LookupElement createMultiparamCompletionItem(PsiElement element, final String lookupString) {
    // With a null element the item is a plain string; otherwise it keeps a smart pointer so the
    // PSI can be recovered after reparsing.
    LookupElementBuilder builder = element == null
                                   ? LookupElementBuilder.create(lookupString)
                                   : LookupElementBuilder.createWithSmartPointer(lookupString, element);
    // Each with* call on the builder returns a new builder, so the result must be reassigned. The
    // insert handler removes the old text between the insertion and the next ")".
    builder = builder.withIcon(IconHolder.ourParamParamIcon).withInsertHandler(PARAM_LIST_INSERT_HANDLER);
    return builder;
  }

  @NotNull
  public static TypeAndTail getTypeAndTailTexts(@NotNull PsiElement element, @NotNull JSLookupContext lookupContext) {
    // No lookup element is passed, so no function data is attached; only the texts are computed.
    return getTypeAndTailTexts(null, element, lookupContext);
  }

  @NotNull
  public static TypeAndTail getTypeAndTailTexts(@Nullable LookupElement lookupElement,
                                                @NotNull final PsiElement element,
                                                @NotNull JSLookupContext lookupContext) {
    // Types are evaluated relative to the completion location when the context has one, and
    // otherwise relative to the element itself.
    PsiElement psiLocation = lookupContext.getLocation();
    TypeAndTail tail =
      JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(psiLocation != null ? psiLocation : element, () -> getTypeAndTailTextsWithLocation(lookupElement, element, lookupContext));
    return tail;
  }

  @NotNull
  private static TypeAndTail getTypeAndTailTextsWithLocation(@Nullable LookupElement lookupElement,
                                                             @NotNull final PsiElement element,
                                                             @NotNull JSLookupContext lookupContext) {
    // Picks the type text in one of four ways. Callable elements show their return type;
    // ActionScript classes and namespaces show their file name; implicit function elements with
    // exactly one function type get a hand-built parameter list; everything else falls back to the
    // element's own type.
    PsiElement psiLocation = lookupContext.getLocation();
    JSTypeSubstitutor typeSubstitutor = lookupContext.getTypeSubstitutor();
    String typeText = null;
    String tailText = null;
    JSFunctionItem possibleFunction = JSPsiImplUtils.calculatePossibleFunction(element, null, false);
    JSType type = null;
    // When the function comes from the completion copy of the file, it is replaced by its
    // counterpart in the original file, so later validity checks and smart pointers refer to the
    // real PSI.
    if (possibleFunction != null && possibleFunction.isValid()) {
      JSFunctionItem original = (JSFunctionItem)CompletionUtil.getOriginalElement(possibleFunction);
      if (original != null) {
        possibleFunction = original;
      }
    }
    // False only in TypeScript, when a call item lies between the resolved function and the
    // element's common ancestor; in that case the function's signature is not used for the text.
    boolean functionCanBeUserAsCompletionType =
      possibleFunction != null && possibleFunction.isValid() && canBeUsedAsCompletionType(element, possibleFunction);

    boolean fallbackToDefault = false;
    if (functionCanBeUserAsCompletionType) {
      // Expansion happens only for TypeScript; for other dialects the declared return type is used
      // as is.
      JSType returnType = expandAndOptimizeTypeRecursive(possibleFunction.getReturnType(), DialectDetector.isTypeScript(element), psiLocation);

      // A setter with a void or missing return type shows the value type of its set accessor
      // instead, so a property defined by a setter still displays a useful type.
      if ((returnType instanceof JSVoidType || returnType == null) && possibleFunction.isSetProperty()) {
        final JSType typeFromSetAccessor = JSResolveUtil.getTypeFromSetAccessor(possibleFunction);
        if (typeFromSetAccessor != null) returnType = typeFromSetAccessor;
      }

      // isTypeAcceptableForLookupElement is false for null, so returnType is non-null below.
      // Generic arguments from the context substitutor are applied before rendering.
      if (isTypeAcceptableForLookupElement(returnType)) {
        returnType = JSTypeUtils.applyGenericArguments(returnType, typeSubstitutor);
        typeText = returnType.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
      }
    }
    else if (element instanceof JSClass || element instanceof JSNamespaceDeclaration) {
      // Non-ActionScript classes and namespaces leave typeText null and do not fall back to the
      // default path.
      if (DialectDetector.isActionScript(element)) typeText = JSItemPresentation.getFileName(element.getContainingFile());
    }
    else if (element instanceof JSImplicitElement jsImplicitElement &&
             jsImplicitElement.getType() == JSImplicitElement.Type.Function) {
      type = jsImplicitElement.getJSType();
      List<JSType> funcTypes = type == null ? ContainerUtil.emptyList() : type.getFunctionTypes(new ProcessingContext(), false).toList();
      if (funcTypes.size() == 1 && funcTypes.get(0) instanceof JSFunctionType functionType) {
        // For parameters p and q the tail becomes "(" + signature(p) + ", " + signature(q) + ")",
        // with a comma separator before every parameter except the first.
        StringBuilder result = new StringBuilder();
        result.append("(");
        List<JSParameterTypeDecorator> parameters = functionType.getParameters();
        for (int i = 0; i < parameters.size(); i++) {
          JSParameterItem parameter = parameters.get(i);
          if (i != 0) {
            result.append(", ");
          }
          result.append(JSParameterInfoHandlerKt.getSignatureForParameter(parameter, typeSubstitutor, JSParameterInfoHandlerKt::describeType));
        }
        result.append(")");
        tailText = result.toString();
        JSType returnType = functionType.getReturnType();
        // A function type without a return type is displayed as "any".
        typeText = returnType == null ? "any" : returnType.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
      } else {
        fallbackToDefault = true;
      }
    } else {
      fallbackToDefault = true;
    }

    // The fallback also stores its type in the local variable type, which getPossibleFunctionData
    // later inspects for function types and record members.
    if (fallbackToDefault) {
      type = expandAndOptimizeTypeRecursive(getElementType(element), DialectDetector.isTypeScript(element), psiLocation);
      if (isTypeAcceptableForLookupElement(type)) {
        type = JSTypeUtils.applyGenericArguments(type, typeSubstitutor);
        // Optional members have undefined added to their displayed type, so an optional property
        // reads as a union with undefined.
        if (element instanceof JSOptionalOwner && ((JSOptionalOwner)element).isOptional()) {
          type = JSTypeGuardUtil.wrapWithUndefined(type, type.getSource());
        }

        typeText = type.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
      }
    }

    // The signature tail replaces any earlier tail. getFunctionTailText returns null for getters
    // and setters, so their tail stays null.
    if (functionCanBeUserAsCompletionType) {
      String functionTail = getFunctionTailText(possibleFunction, typeSubstitutor);
      if (functionTail != null) tailText = functionTail;
    }

    String location = getPackageLocationString(element);
    // Function data is attached only when a lookup element was supplied; the texts are returned in
    // either case.
    if (lookupElement != null) {
      final JSLookupElementFunctionData data = getPossibleFunctionData(element, possibleFunction, type);
      lookupElement.putUserData(POSSIBLE_FUNCTION_DATA_KEY, data);
    }

    return new TypeAndTail(typeText, tailText, location);
  }

  /**
   * @param originalElement - origin given element from completion context
   * @param resolved        - element which is evaluated during completion eg. from identifier
   */
  public static boolean canBeUsedAsCompletionType(@NotNull PsiElement originalElement, @NotNull PsiElement resolved) {
    // Always true outside TypeScript or when both arguments are the same element. Otherwise it is
    // true when resolved is itself the common ancestor. Failing that, it walks up from resolved's
    // parent toward the common ancestor and returns false on the first JSCallItem found. If there
    // is no common parent, the walk continues to the root.
    if (originalElement != resolved && DialectDetector.isTypeScript(originalElement)) {
      PsiElement commonAncestor = PsiTreeUtil.findCommonParent(originalElement, resolved);
      if (commonAncestor == resolved) return true;
      PsiElement currentElement = resolved.getParent();
      while (currentElement != null && currentElement != commonAncestor) {
        if (currentElement instanceof JSCallItem) return false;
        currentElement = currentElement.getParent();
      }
    }
    return true;
  }

  @Nullable
  private static JSType getElementType(@NotNull PsiElement element) {
    // Variables declared inside a destructuring property or container are typed through
    // getElementJSType rather than through getTypeOfElement.
    if (element instanceof JSVariable &&
        (element.getParent() instanceof JSDestructuringProperty ||
         element.getParent() instanceof JSDestructuringContainer)) {
      return JSResolveUtil.getElementJSType(element);
    }

    // In TypeScript, when there is no declared type and the element can take part in type guards,
    // the type is evaluated through getElementJSType instead; otherwise the declared type,
    // possibly null, is returned.
    final JSType type = JSTypeUtils.getTypeOfElement(element);
    return type == null && DialectDetector.isTypeScript(element) &&
           JSTypeGuardUtil.isAcceptableForTypeGuard(element) ? JSResolveUtil.getElementJSType(element) : type;
  }

  @NotNull
  private static JSLookupElementFunctionData getPossibleFunctionData(@NotNull PsiElement element,
                                                                     @Nullable JSFunctionItem possibleFunction,
                                                                     @Nullable JSType type) {
    // When no function came from the element but a type is known, candidate functions are taken
    // from the source function items of the type's non-nullable function types. limit(2) is enough
    // to decide whether more than one signature exists; the first candidate becomes the function.
    boolean hasSeveralNonEmptySignature = false;
    if (possibleFunction == null && type != null) {
      List<JSFunctionItem> candidates = JSTypeUtils.removeNullableComponents(type).getFunctionTypes(new ProcessingContext(), false)
        .filter(t -> t instanceof JSFunctionType)
        .map(t -> ((JSFunctionType)t).getSourceFunctionItem())
        .filter(t -> t != null)
        .limit(2)
        .toList();
      if (!candidates.isEmpty()) {
        possibleFunction = candidates.get(0);
      }
      if (candidates.size() > 1) {
        hasSeveralNonEmptySignature = true;
      }
    }
    // The function is checked for validity here whether it came from the element or from the type.
    if (possibleFunction != null && possibleFunction.isValid()) {
      boolean hasPropertySignature = false;
      // hasPropertySignature is set when the record form of the type has any member other than
      // built-in object properties and call signatures, for example a callable object that also
      // declares its own property.
      if (type != null) {
        JSRecordType record = type.asRecordType();
        for (JSRecordType.TypeMember member : record.getTypeMembers()) {
          if (TypeScriptPsiUtil.isObjectBuiltInTypeProperty(member) || member instanceof JSRecordType.CallSignature) continue;
          hasPropertySignature = true;
          break;
        }
      }
      return new JSLookupElementFunctionData(possibleFunction, hasPropertySignature, hasSeveralNonEmptySignature);
    }
    else
      return JSLookupElementFunctionData.EMPTY;
  }

  /**
   * Immutable result holder whose three fields may each be null.
   */
  public static class TypeAndTail {
    @Nullable final String typeText;
    @Nullable final String tailText;
    @Nullable final String location;

    public TypeAndTail(@Nullable String typeText, @Nullable String tailText, @Nullable String location) {
        this.typeText = typeText;
        this.tailText = tailText;
        this.location = location;
    }

    @Override
    public String toString() {
      // Renders as "type;tail@location"; for example, type "number", tail "(x)" and location
      // "(lib)" give "number;(x)@(lib)". Null fields print as "null".
      return typeText + ";" +  tailText + "@" + location;
    }

    public String getTailAndType() {
      // Renders as "tail:type", printing null parts as "null".
      return tailText + ":" + typeText;
    }
  }

  @Nullable
  private static JSType expandAndOptimizeTypeRecursive(@Nullable JSType sourceType,
                                                       boolean typeScript,
                                                       @Nullable PsiElement location) {
    // For non-TypeScript code the input, including null, is returned unchanged.
    return typeScript ? TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(sourceType, location) : sourceType;
  }

  @Contract("null -> false")
  private static boolean isTypeAcceptableForLookupElement(@Nullable JSType type) {
    if (type instanceof TypeScriptTemplateLiteralJSTypeImpl) return true;
    if (type instanceof JSNamedType) {
      String text = type.getTypeText();
      return !text.endsWith("Constructor") || !JSCorePredefinedLibrariesProvider.isLibraryElement(type.getSourceElement());
    }

    return type != null && !JSTypeUtils.hasTypes(type, JSEvaluableType.class, JSRecordType.class);
  }

  @Nullable
  public static String getPackageLocationString(@NotNull PsiElement original) {
    if (original instanceof JSQualifiedNamedElement) {
      JSQualifiedNamedElement elt = (JSQualifiedNamedElement)original;

      final PsiElement parent = JSResolveUtil.findParent(original);
      if (parent instanceof JSPackageStatement || parent instanceof JSFile || elt instanceof XmlBackedJSClass) {
        final JSQualifiedName namespace = ((JSQualifiedNamedElement)original).getNamespace();
        if (namespace != null) {
          String namespaceName = namespace.getQualifiedName();
          return "(" + namespaceName + ")";
        }
      }
      return getLocationStringFromPresentation(original);
    }
    return getLocationStringFromPresentation(original);
  }

  @Nullable
  public static Icon getLookupElementIcon(@Nullable final PsiElement element) {
    if (element instanceof JSClass) {
      if (element instanceof TypeScriptInterface) {
        return PlatformIcons.INTERFACE_ICON;
      } else if (element instanceof TypeScriptTypeAlias) {
        return JavaScriptPsiIcons.Classes.Alias;
      }
      return IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Class);
    }
    else {
      return !(element instanceof JSElement) && !(element instanceof CssClass) && !(element instanceof PsiFile)
             ? element instanceof XmlElement ? IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Tag) : getEmptyIcon()
             : element.getIcon(0);
    }
  }

  @Nullable
  public static String getFunctionTailText(final JSFunctionItem function, @Nullable JSTypeSubstitutor typeSubstitutor) {
    if (function.isGetProperty() || function.isSetProperty()) return null;

    StringBuilder result = new StringBuilder();

    if (function instanceof TypeScriptTypeParameterListOwner) {
      TypeScriptTypeParameter[] typeParameters = ((TypeScriptTypeParameterListOwner)function).getTypeParameters();

      if (typeParameters.length > 0 && !hasAllSubstitutions(typeSubstitutor, typeParameters)) {
        result.append('<').append(StringUtil.join(typeParameters, PsiNamedElement::getName, ", ")).append('>');
      }
    }

    result.append("(");
    JSParameterItem[] parameters = function.getParameters();
    for (int i = 0; i < parameters.length; i++) {
      JSParameterItem parameter = parameters[i];
      if (i != 0) {
        result.append(", ");
      }
      result.append(JSParameterInfoHandlerKt.getSignatureForParameter(parameter, typeSubstitutor, JSParameterInfoHandlerKt::describeType));
    }

    result.append(")");
    return result.toString();
  }

  /**
   * A null substitutor counts as binding nothing. The result is true only when every type
   * parameter's generic id is present in the substitutor.
   */
  private static boolean hasAllSubstitutions(@Nullable JSTypeSubstitutor typeSubstitutor, TypeScriptTypeParameter[] typeParameters) {
    if (typeSubstitutor == null) return false;

    for (TypeScriptTypeParameter p : typeParameters) {
      if (!(typeSubstitutor.containsId(p.getGenericId()))) return false;
    }

    return true;
  }

  @Nullable
  private static String getLocationStringFromPresentation(@Nullable PsiElement element) {
    if (!(element instanceof NavigationItem)) return null;
    ItemPresentation presentation = ((NavigationItem)element).getPresentation();
    if (presentation != null) {
      String locationString = presentation instanceof JSItemPresentation
                              ? ((JSItemPresentation)presentation).getLocationString(true)
                              : presentation.getLocationString();
      if (locationString != null) {
        final boolean needBraces = !locationString.startsWith("(");
        if (needBraces) locationString = "(" + locationString + ")";
        return locationString;
      }
    }
    return "";
  }

  public static boolean willCreateLookupElement(@NotNull JSLookupPriority priority) {
    // Returns false, so that no item is built, only for priorities at or below the threshold while
    // a smart completion action is running.
    return priority.compareTo(MY_LAST_VALUE_WITHOUT_PRIORITY) > 0 || !JSCompletionContributor.getInstance().isDoingSmartCodeCompleteAction();
  }

  /**
   * A generic signature is rebuilt as the element type followed by ".<", the shortened generic
   * type and ">", recursing into the generic part. Names containing any of <[(={ are returned
   * untouched. Otherwise everything up to the last dot is dropped, so "a.b.C" gives "C"; a name
   * with no dot stays whole because lastIndexOf returns -1.
   */
  public static String getShortName(String qName) {
    String textToRender;

    JSResolveUtil.GenericSignature signature = JSResolveUtil.extractGenericSignature(qName);
    if (signature != null) {
      textToRender = signature.elementType + ".<" + getShortName(signature.genericType) + ">";
    }
    else if (StringUtil.containsAnyChar(qName, "<[(={")) {
      textToRender = qName;
    }
    else {
      textToRender = qName.substring(qName.lastIndexOf('.') + 1);
    }
    return textToRender;
  }

  @NotNull
  public static LookupElementBuilder createLookupElement(@NotNull PsiNamedElement element) {
    // A null name becomes an empty lookup string.
    return createLookupElement(element, StringUtil.notNullize(element.getName()));
  }

  @NotNull
  public static LookupElementBuilder createLookupElement(@NotNull PsiElement element, String name) {
    LookupElementBuilder builder = LookupElementBuilder.createWithSmartPointer(name, element);
    // Rendered at maximum priority, not partial, with a context that has no location and no
    // substitutor.
    return new JSLookupElementRenderer(name, JSLookupPriority.MAX_PRIORITY, false, new JSLookupContext(null, null)).applyToBuilder(builder);
  }

  @NotNull
  public static LookupElement createPrioritizedLookupElement(@NotNull final PsiNamedElement element,
                                                             @NotNull final JSLookupPriority priority) {
    return PrioritizedLookupElement.withPriority(createLookupElement(element), priority.getPriorityValue());
  }

  /**
   * A LookupElement is made bold in place through setBold, keeping any priority wrapper; any other
   * object becomes a new bold item from its toString.
   */
  public static LookupElement toBoldLookupElement(@NotNull final Object lookupElement) {
    if (lookupElement instanceof LookupElement) {
      return JSLookupUtilImpl.setBold((LookupElement)lookupElement, true);
    }

    return LookupElementBuilder.create(lookupElement.toString()).bold();
  }

  @Contract("null, _ -> true; _, null -> true")
  public static boolean matchElementWithContext(@Nullable PsiElement element, @Nullable PsiElement place) {
    // When no dialect can be found for the place, everything matches. Decorator declarations match
    // only when the dialect supports decorator declarations and the place is a decorator access
    // context.
    DialectOptionHolder holder = DialectDetector.dialectOfElement(place);
    if (holder == null) {
      return true;
    }

    if (element instanceof ES6DecoratorDeclaration && (
      !holder.hasFeature(JSLanguageFeature.DECORATOR_DECLARATIONS) || !JSUtils.isDecoratorAccessContext(place)
    )) {
      return false;
    }

    return true;
  }

  @NotNull
  public static LookupElement createLookupItemForStaticCall(@NotNull final JSElement methodElement,
                                                            @NotNull JSElement ownerElement) {
    // The lookup string is "Owner.method". On insertion, parentheses are added if needed and
    // parameter info is then shown for the new call.
    final LookupElementBuilder builder = createLookupElement(methodElement, ownerElement.getName() + "." + methodElement.getName());
    LookupElement el = PrioritizedLookupElement.withPriority(builder.withInsertHandler((context, item)  -> {
      JSInsertHandler.insertBracesIfNeeded(context, 1);
      new ShowParameterInfoHandler().invoke(context.getProject(), context.getEditor(), context.getFile());
    }), JSLookupPriority.SMART_PRIORITY.getPriorityValue());
    return el;
  }

  @NotNull
  public static LookupElement createImplementAbstractOrInterfaceLookupItem(@NotNull PsiElement namedElement, @NotNull String className) {
    // Interfaces produce "implements" and every other element produces "extends". The main lookup
    // string is the whole class text, and className is added as an extra lookup string so that
    // typing just the name matches. The item is displayed as "Name{...}".
    final String extendsWord =
      namedElement instanceof JSClass && ((JSClass)namedElement).isInterface() ? "implements" : "extends";
    LookupElementBuilder builder = createLookupElement(namedElement, "class " + extendsWord + " " + className + " {}");

    return PrioritizedLookupElement.withPriority(builder.withLookupString(className).
      withPresentableText(className + "{...}").withInsertHandler((ctx, item) -> generateMissingMembersForItem(ctx)),
                                                 JSLookupPriority.SMART_PRIORITY.getPriorityValue());
  }

  private static String elementOrNullDesc(Object element) {
    return element == null ? "(null)": element.getClass().getName();
  }
  /**
   * The caret is moved to the insertion start first so the implement-members handler acts on the
   * class just inserted. The handler runs without its member chooser, and the caret ends at the
   * end of the class. If no class encloses the start offset, the method logs the PSI classes of
   * the element and its execution scope and stops.
   */
  private static void generateMissingMembersForItem(@NotNull InsertionContext c) {
    Editor editor = c.getEditor();
    int startOffset = c.getStartOffset();
    editor.getCaretModel().moveToOffset(startOffset);
    final PsiElement element = c.getFile().findElementAt(startOffset);
    final JSClass jsClass = PsiTreeUtil.getParentOfType(element, JSClass.class);
    if (jsClass == null) {
      Logger.getInstance(JSLookupUtilImpl.class).error("Class not found, element: " + elementOrNullDesc(element)
                                                        + "context: " + elementOrNullDesc(PsiTreeUtil.getParentOfType(element,
                                                                                                                      JSExecutionScope.class)));
      return;
    }
    final TypeScriptImplementMembersHandler handler = new TypeScriptImplementMembersHandler();
    handler.setSkipMemberChooserDialog(true);
    handler.invoke(c.getProject(), editor, c.getFile());

    editor.getCaretModel().moveToOffset(jsClass.getTextRange().getEndOffset());
  }

  public static class BoldCheckingLookupElementPresentation extends LookupElementPresentation {

  }
  /**
   * Unwraps one PrioritizedLookupElement layer. Only a LookupElementBuilder is rendered into a
   * fresh presentation to read its boldness; any other element, and null, reports false.
   */
  public static boolean isBold(@Nullable LookupElement element) {
    if (element instanceof PrioritizedLookupElement) {
      element = ((PrioritizedLookupElement<?>)element).getDelegate();
    }
    if (element instanceof LookupElementBuilder) {
      final BoldCheckingLookupElementPresentation presentation = new BoldCheckingLookupElementPresentation();
      element.renderElement(presentation);
      return presentation.isItemTextBold();
    }
    return false;
  }

  @NotNull
  public static LookupElement withPartial(@NotNull LookupElement element, boolean partial) {
    LookupElement delegate = element;
    if (element instanceof PrioritizedLookupElement) {
      delegate = ((PrioritizedLookupElement<?>)element).getDelegate();
    }

    if (delegate instanceof LookupElementBuilder) {
      LookupElementRenderer<LookupElement> renderer = ((LookupElementBuilder)delegate).getRenderer();
      if (renderer instanceof JSLookupElementRenderer) {
        final LookupElementBuilder newElement = ((JSLookupElementRenderer)renderer).applyToBuilderWithPartial((LookupElementBuilder)delegate, partial);
        if (newElement == delegate) return element;
        return wrapWithPriority(element, newElement);
      }
    }

    return element;
  }

  @Contract("null,_ -> null; !null,_ -> !null")
  @Nullable
  public static LookupElement setBold(@Nullable LookupElement lookupElement, boolean boldness) {
    // Returns early when boldness already matches. Because isBold is false for non-builders,
    // setBold(x, false) returns such elements unchanged at this point, and null is returned as
    // null.
    if (isBold(lookupElement) == boldness) return lookupElement;

    LookupElement actualElement = lookupElement;
    if (lookupElement instanceof PrioritizedLookupElement) {
      lookupElement = ((PrioritizedLookupElement<?>)lookupElement).getDelegate();
    }

    if (lookupElement instanceof LookupElementBuilder) {
      final LookupElementBuilder newElement = ((LookupElementBuilder)lookupElement).withBoldness(boldness);
      return wrapWithPriority(actualElement, newElement);
    }
    return actualElement;
  }

  /**
   * A plain old element yields the new builder directly. A prioritized one is rebuilt as priority,
   * then grouping, then explicit proximity, each copied from the old wrapper.
   */
  public static LookupElement wrapWithPriority(@NotNull LookupElement oldActualElement, @NotNull LookupElementBuilder newElement) {
    if (!(oldActualElement instanceof PrioritizedLookupElement)) return newElement;

    return PrioritizedLookupElement.withExplicitProximity(PrioritizedLookupElement.withGrouping(
                                   PrioritizedLookupElement.withPriority(newElement, ((PrioritizedLookupElement<?>)oldActualElement).getPriority()),
                                   ((PrioritizedLookupElement<?>)oldActualElement).getGrouping()),
                                 ((PrioritizedLookupElement<?>)oldActualElement).getExplicitProximity());
  }

  /**
   * Unlike setBold, no new element is built: the existing JSLookupElementInsertHandler is switched
   * to force qualification in place. Other handlers are left untouched.
   */
  public static void setForceQualify(@Nullable LookupElement lookupElement) {
    if (lookupElement instanceof PrioritizedLookupElement) {
      lookupElement = ((PrioritizedLookupElement<?>)lookupElement).getDelegate();
    }

    if (lookupElement instanceof LookupElementBuilder) {
      final InsertHandler handler = ((LookupElementBuilder)lookupElement).getInsertHandler();
      if (handler instanceof JSLookupElementInsertHandler) {
        ((JSLookupElementInsertHandler)handler).setForceQualify(true);
      }
    }
  }

  /**
   * Icons are created when this holder class is first used. The empty icon takes the size of the
   * platform class icon.
   */
  public static final class IconHolder {
    public static final Icon ourEmptyIcon = EmptyIcon.create(IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Class));
    public static final Icon ourParamParamIcon = IconManager.getInstance().getPlatformIcon(com.intellij.ui.PlatformIcons.Parameter);

  }
  public static Icon getEmptyIcon() {
    return IconHolder.ourEmptyIcon;
  }
  public static final Icon SEVERAL_DEFINITIONS_ICON = AllIcons.Nodes.MultipleTypeDefinitions;
  @Nullable
  public static LookupElement createPrioritizedLookupItem(final @Nullable PsiElement value, @NotNull final String name,
                                                          JSLookupPriority priority) {
    // Defaults: not partial, empty lookup context, no indexer insertion, no extra lookup string
    // and no insert action.
    return createPrioritizedLookupItem(value, name, priority, false, JSLookupContext.EMPTY);
  }

  @Nullable
  public static LookupElement createPrioritizedLookupItem(final @Nullable PsiElement value, @NotNull final String name,
                                                          @NotNull JSLookupPriority priority, boolean partial,
                                                          @NotNull JSLookupContext lookupContext) {
    return createPrioritizedLookupItem(value, name, priority, partial, lookupContext, false);
  }

  @Nullable
  public static LookupElement createPrioritizedLookupItem(final @Nullable PsiElement value, @NotNull final String name,
                                                          @NotNull JSLookupPriority priority, boolean partial,
                                                          @NotNull JSLookupContext lookupContext,
                                                          boolean insertAsIndexer) {
    return createPrioritizedLookupItem(value, name, priority, partial, lookupContext, insertAsIndexer, null);
  }

  @Nullable
  public static LookupElement createPrioritizedLookupItem(final @Nullable PsiElement value, @NotNull final String name,
                                                          @NotNull JSLookupPriority priority,
                                                          boolean partial,
                                                          @NotNull JSLookupContext lookupContext,
                                                          boolean insertAsIndexer,
                                                          @Nullable String lookupString) {
    return createPrioritizedLookupItem(value, name, priority, partial, lookupContext, insertAsIndexer, lookupString, null);
  }

  @Nullable
  public static LookupElement createPrioritizedLookupItem(final @Nullable PsiElement value, 
                                                          @NotNull final String name,
                                                          @NotNull JSLookupPriority priority,
                                                          boolean partial,
                                                          @NotNull JSLookupContext lookupContext,
                                                          boolean insertAsIndexer,
                                                          @Nullable String lookupString,
                                                          @Nullable Runnable insertHandlerAction) {
    // Returns null when the priority is filtered out by willCreateLookupElement, before any work
    // is done. Otherwise it honours cancellation, lowers priorities for indexer insertion and
    // implicit prototype elements, builds the renderer and insert handler, and attaches the final
    // priority.
    if (!willCreateLookupElement(priority)) {
      return null;
    }
    ProgressManager.checkCanceled();
    if (insertAsIndexer) {
      priority = getIndexerPriority(priority);
    }
    // Implicit prototype elements are capped at NESTING_LEVEL_REST, so they never rank above it.
    if (value instanceof JSImplicitPrototypeElement && priority.getPriorityValue() > JSLookupPriority.NESTING_LEVEL_REST.getPriorityValue()) {
      priority = JSLookupPriority.NESTING_LEVEL_REST;
    }

    LookupElementBuilder builder = value == null
                                   ? LookupElementBuilder.create(name)
                                   : LookupElementBuilder.createWithSmartPointer(name, value);
    builder = new JSLookupElementRenderer(name, priority, partial, lookupContext).applyToBuilder(builder)
      .withInsertHandler(new JSLookupElementInsertHandler(insertAsIndexer, insertHandlerAction));

    // A quoted name such as 'foo-bar' gets the unquoted text foo-bar as its lookup string, so
    // typing without quotes still matches. An explicit lookupString takes precedence.
    if (lookupString == null && StringUtil.isQuotedString(name)) {
      lookupString = StringUtil.unquoteString(name);
    }
    if (lookupString != null) {
      builder = builder.withLookupString(lookupString);
    }
    
    return JSCompletionUtil.withJSLookupPriority(builder, priority);
  }

  /**
   * Names starting with a single quote, a double quote or "[" count as exotic.
   */
  public static boolean isExoticName(String name) {
    return name.startsWith("'") || name.startsWith("\"") || name.startsWith("[");
  }

  /**
   * Deletes the text from the end of the inserted item up to, but not including, the next ")"; for
   * example, inserting at "foo(|a, b)" leaves "foo(item)".
   */
  private static final InsertHandler<LookupElement> PARAM_LIST_INSERT_HANDLER = (context, item) -> {
        final int startOffset = context.getTailOffset();
        int endOffset = CharArrayUtil.shiftForwardUntil(context.getDocument().getImmutableCharSequence(), startOffset, ")");
        context.getDocument().deleteString(startOffset, endOffset);
      };
  @NotNull
  public static JSLookupPriority getIndexerPriority(@NotNull JSLookupPriority priority) {
    if (priority.getPriorityValue() >= JSLookupPriority.NESTING_LEVEL_REST.getPriorityValue()) {
      return JSLookupPriority.NESTING_LEVEL_REST;
    }
    return JSLookupPriority.LOWEST_PRIORITY;
  }

  /**
   * Immutable record of the function behind a lookup item. The function is held through a smart
   * pointer so it can be re-resolved after the PSI changes. hasProperty means the type also has
   * non-call members, and hasOtherNonEmptySignature means at least two source functions were
   * found. EMPTY is a single shared instance with a null pointer and both flags false.
   */
  static class JSLookupElementFunctionData {
    static final JSLookupElementFunctionData EMPTY = new JSLookupElementFunctionData(null, false, false);
    
    @Nullable final SmartPsiElementPointer<JSFunctionItem> possibleFunction;
    final boolean hasProperty;

    final boolean hasOtherNonEmptySignature;
    
    
    JSLookupElementFunctionData(@Nullable final JSFunctionItem possibleFunction,
                                         final boolean property,
                                         final boolean hasOtherNonEmptySignature) {
      this.possibleFunction = possibleFunction != null ? (SmartPointerManager.createPointer(possibleFunction)) : null;
      this.hasProperty = property;
      this.hasOtherNonEmptySignature = hasOtherNonEmptySignature;
    }
  }

}
