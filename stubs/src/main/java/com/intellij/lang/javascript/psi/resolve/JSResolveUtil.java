// Stand-in for the JavaScript language core: resolve helpers over the syntax tree and local declarations.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;

import java.util.Arrays;

public final class JSResolveUtil {
  private JSResolveUtil() {
  }

  /** Whether [reference] is the target of a definition, which refers to what it defines. */
  public static boolean isSelfReference(com.intellij.psi.PsiElement reference) {
    return reference.getParent() instanceof com.intellij.lang.javascript.psi.JSDefinitionExpression;
  }

  /** What holds the outermost reference of the qualified chain that [element] is in, such as the call of `a.b.c()`. */
  public static com.intellij.psi.PsiElement getTopReferenceParent(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiElement top = element;
    while (top.getParent() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression) top = top.getParent();
    return top.getParent();
  }

  /** Whether [reference] resolves, each of its results a valid one. */
  public static boolean isResolveStrict(com.intellij.psi.PsiReference reference) {
    if (reference instanceof com.intellij.psi.PsiPolyVariantReference poly) {
      com.intellij.psi.ResolveResult[] results = poly.multiResolve(false);
      return results.length > 0 && java.util.Arrays.stream(results).allMatch(com.intellij.psi.ResolveResult::isValidResult);
    }
    return reference.resolve() != null;
  }

  /** The scope that references from [element] resolve in: all of its project. */
  public static com.intellij.psi.search.GlobalSearchScope getResolveScope(com.intellij.psi.PsiElement element) {
    return com.intellij.psi.search.GlobalSearchScope.allScope(element.getProject());
  }

  /** Whether [function] is a constructor: a function of the constructor kind. */
  public static boolean isConstructorFunction(JSFunction function) {
    return function.getKind() == JSFunction.FunctionKind.CONSTRUCTOR;
  }

  /** Whether [expression] names a type, as in `x: Foo`: it stands in a TypeScript type. */
  public static boolean isExprInStrictTypeContext(JSReferenceExpression expression) {
    return expression.getParent() instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
  }

  /** Whether [expression] stands where a type is expected: in a TypeScript type. */
  public static boolean isExprInTypeContext(JSReferenceExpression expression) {
    return isExprInStrictTypeContext(expression);
  }

  /** Whether the function that `this` in [expression] means declares a `this` parameter first, `function f(this: T)`. */
  public static boolean ownerHasExplicitThisParameter(JSExpression expression) {
    JSFunction function = com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.getParentFunctionThroughLambdas(expression);
    if (function == null) return false;
    com.intellij.lang.javascript.psi.JSParameter[] parameters = function.getParameters();
    return parameters.length > 0 && "this".equals(parameters[0].getName());
  }

  /** The type the built-in engine gives [element], as below. */
  public static com.intellij.lang.javascript.psi.JSType getBuiltInEngineType(com.intellij.psi.PsiElement element) {
    return getBuiltInEngineType(element, false);
  }

  /** The element that the code of the detached file [element] stands at (kept under [contextKey]), or null. */
  public static com.intellij.psi.PsiElement getContext(com.intellij.psi.PsiElement element) {
    return element instanceof com.intellij.psi.PsiFile ? element.getUserData(contextKey) : null;
  }

  /**
   * Offers [processor] the members of the type that [typeEvaluator] gives [qualifier], those that have one declaring
   * element; for `q.name`, [processor] then finds `name` among them.
   */
  public static void evaluateQualifierType(JSExpression qualifier, com.intellij.psi.PsiElement place,
                                           java.util.function.Function<? super JSExpression, ? extends com.intellij.lang.javascript.psi.JSType> typeEvaluator,
                                           com.intellij.psi.scope.PsiScopeProcessor processor) {
    com.intellij.lang.javascript.psi.JSType type = typeEvaluator.apply(qualifier);
    if (type == null) return;
    for (com.intellij.lang.javascript.psi.JSRecordType.TypeMember member : type.asRecordType().getTypeMembers()) {
      com.intellij.lang.javascript.psi.JSRecordType.MemberSource source = member.getMemberSource();
      com.intellij.psi.PsiElement element = source == null ? null : source.getSingleElement();
      if (element != null && !processor.execute(element, com.intellij.psi.ResolveState.initial())) return;
    }
  }

  /** The type the built-in engine gives [element]; without type evaluation here, its own type if it keeps one. */
  public static com.intellij.lang.javascript.psi.JSType getBuiltInEngineType(com.intellij.psi.PsiElement element, boolean unused) {
    return element instanceof com.intellij.lang.javascript.psi.JSTypeOwner owner ? owner.getJSType() : null;
  }

  /** What [file] exports: its `export default` statements and the declarations with the export modifier. */
  public static java.util.Collection<com.intellij.psi.PsiElement> getExportedElements(com.intellij.psi.PsiElement file) {
    java.util.List<com.intellij.psi.PsiElement> result = new java.util.ArrayList<>();
    for (com.intellij.psi.PsiElement child : file.getChildren()) {
      if (child instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment ||
          child instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner && owner.getAttributeList() != null &&
          owner.getAttributeList().hasModifier(com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.EXPORT)) result.add(child);
    }
    return result;
  }

  /** The class around [element], or null. */
  public static com.intellij.lang.javascript.psi.ecmal4.JSClass getClassOfContext(com.intellij.psi.PsiElement element) {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(element, com.intellij.lang.javascript.psi.ecmal4.JSClass.class);
  }

  /** Whether [element] stands in a static member of a class: the member around it has the static modifier. */
  public static boolean calculateStaticFromContext(com.intellij.psi.PsiElement element) {
    for (com.intellij.psi.PsiElement e = element; e != null; e = e.getParent()) {
      if (e instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner && com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(e) != null) {
        com.intellij.lang.javascript.psi.ecmal4.JSAttributeList list = owner.getAttributeList();
        return list != null && list.hasModifier(com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.STATIC);
      }
    }
    return false;
  }

  /** Whether [element] is a constructor function. */
  public static boolean isConstructorFunction(com.intellij.psi.PsiElement element) {
    return element instanceof JSFunction function && isConstructorFunction(function);
  }

  /** Whether [jsClass] is the root class "Object". */
  public static boolean isObjectClass(com.intellij.lang.javascript.psi.ecmal4.JSClass jsClass) {
    return "Object".equals(jsClass.getQualifiedName());
  }

  /** The parameter of the called function, declared locally, that [argument] is passed to. */
  public static JSParameter findParameterForUsedArgument(JSExpression argument, JSArgumentList argumentList) {
    if (!(argumentList.getParent() instanceof JSCallExpression call)) return null;
    if (!(call.getMethodExpression() instanceof JSReferenceExpression method) || method.getReferenceName() == null) return null;
    if (!(JSStubBasedPsiTreeUtil.resolveLocally(method.getReferenceName(), call) instanceof JSFunction function)) return null;
    int index = Arrays.asList(argumentList.getArguments()).indexOf(argument);
    JSParameter[] parameters = function.getParameters();
    return index >= 0 && index < parameters.length ? parameters[index] : null;
  }

  /** The file that [element]'s resolve scope is worked out for: that of its original file. */
  public static com.intellij.openapi.vfs.VirtualFile getFileForScopeEvaluation(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element.getContainingFile();
    return file == null ? null : file.getOriginalFile().getVirtualFile();
  }

  /** The original file of [element]'s file (a completion copy's is the file it copies), or null. */
  public static com.intellij.psi.PsiFile getOriginalFile(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element.getContainingFile();
    return file == null ? null : file.getOriginalFile();
  }

  /** The element that a detached file's code stands at, kept on the file. */
  public static final com.intellij.openapi.util.Key<com.intellij.psi.PsiElement> contextKey = com.intellij.openapi.util.Key.create("context.element");

  /**
   * Offers [processor] the named declarations of each scope from [lastParent] up to the file, nearest
   * scope first; false from the processor stops the walk, and is returned.
   */
  public static boolean treeWalkUp(com.intellij.psi.scope.PsiScopeProcessor processor, com.intellij.psi.PsiElement elt,
                                   com.intellij.psi.PsiElement lastParent, com.intellij.psi.PsiElement place) {
    return treeWalkUp(processor, elt, lastParent, place, null);
  }

  /** As above, up to [stopTarget] (not included; null for all up to the file). */
  public static boolean treeWalkUp(com.intellij.psi.scope.PsiScopeProcessor processor, com.intellij.psi.PsiElement elt,
                                   com.intellij.psi.PsiElement lastParent, com.intellij.psi.PsiElement place,
                                   com.intellij.psi.PsiElement stopTarget) {
    // The elt and place arguments are not read here. Each scope from lastParent up offers only its
    // direct named children, with var statements opened; the real helper instead has each scope
    // process its own declarations.
    for (com.intellij.psi.PsiElement scope = lastParent; scope != null && scope != stopTarget; scope = scope.getParent()) {
      java.util.Deque<com.intellij.psi.PsiElement> children = new java.util.ArrayDeque<>(java.util.List.of(scope.getChildren()));
      while (!children.isEmpty()) {
        com.intellij.psi.PsiElement child = children.poll();
        if (child instanceof com.intellij.lang.javascript.psi.JSVarStatement) {
          java.util.Collections.addAll(children, child.getChildren());
        }
        else if (child instanceof com.intellij.lang.javascript.psi.JSPsiNamedElementBase &&
                 !processor.execute(child, com.intellij.psi.ResolveState.initial())) {
          return false;
        }
      }
      if (scope instanceof com.intellij.psi.PsiFile) break;
    }
    return true;
  }

  /** The type of [element]; there is no type evaluation here, so none. */
  public static com.intellij.lang.javascript.psi.JSType getElementJSType(com.intellij.psi.PsiElement element) {
    return null;
  }

  /** The type of [expression]; there is no type evaluation here, so none. */
  public static com.intellij.lang.javascript.psi.JSType getExpressionJSType(JSExpression expression) {
    return null;
  }

  /** The type of [expression], whether or not it is a contextual one: as above. */
  public static com.intellij.lang.javascript.psi.JSType getExpressionJSType(JSExpression expression, boolean unused) {
    return getExpressionJSType(expression);
  }

  /** The type that a setter takes: the declared type of its one parameter. */
  public static com.intellij.lang.javascript.psi.JSType getTypeFromSetAccessor(com.intellij.lang.javascript.psi.JSFunctionItem function) {
    com.intellij.lang.javascript.psi.JSParameterItem[] parameters = function.getParameters();
    return parameters.length == 1 ? parameters[0].getSimpleType() : null;
  }

  /** The element that holds the declaration [element]: its parent, or the statement's parent for a variable. */
  public static com.intellij.psi.PsiElement findParent(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiElement parent = element.getParent();
    return parent instanceof com.intellij.lang.javascript.psi.JSVarStatement ? parent.getParent() : parent;
  }

  /** A generic name such as `Vector.<T>`: the element type and the type argument. */
  public static final class GenericSignature {
    public final String elementType;
    public final String genericType;

    public GenericSignature(String elementType, String genericType) {
      this.elementType = elementType;
      this.genericType = genericType;
    }
  }

  /** The parts of a generic name `a.Vector.<b.C>`, or null for another name. */
  public static GenericSignature extractGenericSignature(String name) {
    int start = name.indexOf(".<");
    if (start <= 0 || !name.endsWith(">")) return null;
    return new GenericSignature(name.substring(0, start), name.substring(start + 2, name.length() - 1));
  }

  /** The functions that override [element] by being assigned in a namespace of its name; there is no index here, so none. */
  public static com.intellij.util.Query<com.intellij.lang.javascript.psi.JSPsiElementBase> findOverridingFunctionsByNamespaces(
    com.intellij.lang.javascript.psi.JSPsiElementBase element) {
    return java.util.ArrayList::new;
  }

  /** The children of [element] whose element type is in [types]. */
  public static com.intellij.psi.PsiElement[] getStubbedChildren(com.intellij.psi.PsiElement element, com.intellij.psi.tree.TokenSet types) {
    return com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil.getChildrenByType(element, types).toArray(com.intellij.psi.PsiElement.EMPTY_ARRAY);
  }

  /** Whether the resolve results are strict ones: each of them valid. */
  public static boolean areResolveResultsStrict(com.intellij.psi.ResolveResult[] results) {
    return Arrays.stream(results).allMatch(com.intellij.psi.ResolveResult::isValidResult);
  }

  /** Whether [element] is the name of [declaration], which refers to what it declares. */
  public static boolean isSelfReference(com.intellij.psi.PsiElement declaration, com.intellij.psi.PsiElement element) {
    return declaration instanceof com.intellij.psi.PsiNameIdentifierOwner owner && owner.getNameIdentifier() == element;
  }

  /** The class that [file] declares at its top, or null. */
  public static com.intellij.lang.javascript.psi.ecmal4.JSClass findParentClass(com.intellij.psi.PsiFile file) {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(file, com.intellij.lang.javascript.psi.ecmal4.JSClass.class);
  }

  /** The class named [typeName] in the resolve scope of [context], or null. */
  public static com.intellij.psi.PsiElement findType(String typeName, com.intellij.psi.PsiElement context, boolean unused) {
    return com.intellij.lang.javascript.psi.resolve.JSClassResolver.getInstance().findClassByQName(typeName, getResolveScope(context));
  }

  /** The short name of the type [typeName]: its part after the last dot, generic arguments left out unless [keepGenerics]. */
  public static String getShortTypeName(String typeName, boolean keepGenerics) {
    int generic = typeName.indexOf(".<");
    String base = generic < 0 ? typeName : typeName.substring(0, generic);
    String shortName = com.intellij.openapi.util.text.StringUtil.getShortName(base);
    return keepGenerics && generic >= 0 ? shortName + typeName.substring(generic) : shortName;
  }

  /** The outermost reference of the qualified chain that [element] is in: [element] itself when its parent is no reference. */
  public static com.intellij.psi.PsiElement getTopReferenceExpression(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiElement top = element;
    while (top.getParent() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression) top = top.getParent();
    return top;
  }

  /** The qualified name from which the hierarchy of [function] is searched: its own. */
  public static String getQNameToStartHierarchySearch(JSFunction function) {
    return function.getQualifiedName();
  }
}
