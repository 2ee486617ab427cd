// Stand-in for the JavaScript language core: helpers over types and their contexts.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSContext;

public final class JSTypeUtils {
  private JSTypeUtils() {
  }

  /** What cached types depend on: any change of the program structure. */
  public static com.intellij.openapi.util.ModificationTracker getTypeInvalidationDependency() {
    return com.intellij.psi.PsiManager.getInstance(launcher.Host.INSTANCE.getProject()).getModificationTracker();
  }

  /** [own] unless it is unknown, then [outer]. */
  public static JSContext combineJSContexts(JSContext own, JSContext outer) {
    return own == JSContext.UNKNOWN ? outer : own;
  }

  /** A record of the `@property` members: a dotted name such as `a.b` makes `b` a member of a record member `a`. */
  public static JSRecordType buildRecordTypeFromProperties(com.intellij.openapi.project.Project project, java.util.Map<JSQualifiedName, String> properties,
                                                         java.util.Set<JSQualifiedName> optionals, com.intellij.lang.javascript.psi.types.JSTypeSource source) {
    return buildRecordTypeFromQualifiedNames(project, properties, optionals, source);
  }

  /** A record of members named by dotted names, with their type texts; null for none. */
  public static JSRecordType buildRecordTypeFromQualifiedNames(com.intellij.openapi.project.Project project, java.util.Map<JSQualifiedName, String> members,
                                                             java.util.Set<JSQualifiedName> optionals, com.intellij.lang.javascript.psi.types.JSTypeSource source) {
    if (members == null || members.isEmpty()) return null;
    java.util.Map<String, java.util.Map<JSQualifiedName, String>> nested = new java.util.LinkedHashMap<>();
    java.util.Map<String, String> own = new java.util.LinkedHashMap<>();
    for (java.util.Map.Entry<JSQualifiedName, String> member : members.entrySet()) {
      String name = member.getKey().getQualifiedName();
      int dot = name.indexOf('.');
      if (dot < 0) own.put(name, member.getValue());
      else nested.computeIfAbsent(name.substring(0, dot), k -> new java.util.LinkedHashMap<>())
        .put(JSQualifiedNameImpl.fromQualifiedName(name.substring(dot + 1)), member.getValue());
    }
    java.util.Set<String> names = new java.util.LinkedHashSet<>(own.keySet());
    names.addAll(nested.keySet());
    java.util.List<JSRecordType.TypeMember> result = new java.util.ArrayList<>();
    for (String name : names) {
      java.util.Set<JSQualifiedName> nestedOptionals = new java.util.HashSet<>();
      for (JSQualifiedName optional : optionals) {
        if (optional.getQualifiedName().startsWith(name + ".")) {
          nestedOptionals.add(JSQualifiedNameImpl.fromQualifiedName(optional.getQualifiedName().substring(name.length() + 1)));
        }
      }
      JSType type = nested.containsKey(name) ? buildRecordTypeFromQualifiedNames(project, nested.get(name), nestedOptionals, source)
                                             : com.intellij.lang.javascript.psi.types.JSTypeParser.createType(project, own.get(name), source);
      result.add(new com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl(
        name, type, optionals.contains(JSQualifiedNameImpl.fromQualifiedName(name)), false));
    }
    return new com.intellij.lang.javascript.psi.types.JSRecordTypeImpl(source, result);
  }

  /** Whether [type] can be indexed by number like an array: an array or a tuple type. */
  public static boolean isIndexableType(JSType type) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSArrayType || type instanceof com.intellij.lang.javascript.psi.types.JSTupleType;
  }

  /** Whether for-of iterates the elements of [type] that for-in indexes: an array-like type, as [isArrayLikeType] tells. */
  public static boolean isIterableCollectionType(JSType type) {
    return isArrayLikeType(type);
  }

  public static boolean isNullOrAny(JSType type) {
    return type == null || isAnyType(type);
  }

  /** Whether [type] is an array type, or a named type of an array-like class. */
  public static boolean isArrayLikeType(JSType type) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSArrayType
           || type instanceof com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType
           || type instanceof com.intellij.lang.javascript.psi.types.JSNamedType && JSCommonTypeNames.ARRAY_LIKE_TYPES.contains(type.getTypeText());
  }

  public static boolean isAnyType(JSType type) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSAnyType;
  }

  /** Whether [type] is or holds a type parameter of another scope: a type parameter, or a union with one. */
  public static boolean hasForeignGenericParameter(JSType type) {
    if (type instanceof com.intellij.lang.javascript.psi.types.JSUnionType union) {
      return union.getTypes().stream().anyMatch(JSTypeUtils::hasForeignGenericParameter);
    }
    return type instanceof com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
  }

  /** Hands [processor] each member of a union [type], or [type] itself, until it answers false. */
  public static boolean processExpandedType(com.intellij.util.Processor<? super JSType> processor, JSType type, boolean unused1, boolean unused2, boolean unused3) {
    java.util.List<JSType> types = type instanceof com.intellij.lang.javascript.psi.types.JSUnionType union ? union.getTypes() : java.util.List.of(type);
    for (JSType t : types) {
      if (!processor.process(t)) return false;
    }
    return true;
  }

  /** [type] with its alias resolved: the aliased type; any other type as it is. */
  public static JSType resolveType(JSType type) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSAliasTypeImpl alias ? alias.getOriginalType() : type;
  }

  /** The type that [type] extends; there is no type evaluation here, so none. */
  public static JSType getExtendingType(JSType type) {
    return null;
  }

  /** The TypeScript interfaces that [type] stands for in JavaScript code; there is no type evaluation here, so none. */
  public static java.util.Collection<com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface> getTypeScriptInterfaceInJavaScriptContext(JSType type) {
    return java.util.List.of();
  }

  /** The type that [type] comes to at [context]; there is no type evaluation here, so the type itself. */
  public static JSType getValuableType(JSType type, com.intellij.psi.PsiElement context) {
    return type;
  }

  /** The type whose namespace [type] matches; there is no type evaluation here, so the type itself. */
  public static JSType getNamespaceMatchingType(JSType type, boolean unused) {
    return type;
  }

  /** [type] with the type arguments of [substitutor]; there is no type evaluation here, so the type itself. */
  public static JSType applyGenericArguments(JSType type, com.intellij.lang.javascript.psi.types.JSTypeSubstitutor substitutor) {
    return type;
  }

  /** The declared type of [element]: a variable's. */
  public static JSType getTypeOfElement(com.intellij.psi.PsiElement element) {
    return element instanceof JSVariable variable ? variable.getJSType() : null;
  }

  /** [type] without its `null` and `undefined` parts. */
  public static JSType removeNullableComponents(JSType type) {
    if (!(type instanceof com.intellij.lang.javascript.psi.types.JSUnionType union)) return type;
    java.util.List<JSType> rest = union.getTypes().stream().filter(t -> !"null".equals(t.getTypeText()) && !"undefined".equals(t.getTypeText())).toList();
    // The union is returned unchanged unless exactly one part is left: for `string|number|null`
    // this stub keeps `null`, while the real method gives `string|number`.
    return rest.size() == 1 ? rest.get(0) : type;
  }

  /** The function types in [type]: itself, or its parts when it is a union; [flag] changes nothing here (no type expansion). */
  public static java.util.stream.Stream<JSType> getFunctionType(JSType type, boolean flag, com.intellij.psi.PsiElement context) {
    if (type == null) return java.util.stream.Stream.empty();
    java.util.List<JSType> parts = type instanceof com.intellij.lang.javascript.psi.types.JSUnionType union ? union.getTypes() : java.util.List.of(type);
    return parts.stream().filter(t -> t instanceof com.intellij.lang.javascript.psi.JSFunctionType);
  }

  /** Whether [type], or a part of it when it is a union, is of one of [classes]. */
  @SafeVarargs
  public static boolean hasTypes(JSType type, Class<? extends JSType>... classes) {
    java.util.List<JSType> parts = type instanceof com.intellij.lang.javascript.psi.types.JSUnionType union ? union.getTypes() : java.util.List.of(type);
    return parts.stream().anyMatch(t -> java.util.Arrays.stream(classes).anyMatch(c -> c.isInstance(t)));
  }

  /** [type] with its implicit types made `any`; no type made here is implicit, so [type] itself. */
  public static JSType replaceImplicitTypesWithAny(JSType type) {
    return type;
  }

  /** Whether [type] is a literal type: a string, number, bigint or boolean literal. */
  public static boolean isLiteralType(JSType type, boolean unused) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType;
  }

  /** Whether [type] is a promise or promise-like: named `Promise` or `PromiseLike`. */
  public static boolean isPromiseLikeType(JSType type) {
    if (type == null) return false;
    String text = type.getTypeText();
    return text.equals("Promise") || text.startsWith("Promise<") || text.equals("PromiseLike") || text.startsWith("PromiseLike<");
  }

  /** [type] made strict or not; a type's strictness is its source's here, which a copy cannot change, so [type] itself. */
  public static JSType copyWithStrictRecursive(JSType type, boolean strict) {
    return type;
  }

  /** The value a variable of [type] starts from: as [defaultValueOfType] of its text. */
  public static String defaultValueOfType(JSType type) {
    return defaultValueOfType(type == null ? null : type.getTypeText());
  }

  /** The value a variable of the type [typeText] starts from: 0 for numbers, false for booleans, "" for strings, [] for arrays, else null. */
  public static String defaultValueOfType(String typeText) {
    if (typeText == null) return "null";
    return switch (typeText) {
      case "number", "Number", "int", "uint", "bigint" -> "0";
      case "boolean", "Boolean" -> "false";
      case "string", "String" -> "\"\"";
      case "void", "undefined" -> "undefined";
      default -> typeText.endsWith("[]") || typeText.startsWith("Array") ? "[]" : "null";
    };
  }

  /** The type of [type]'s elements: an array type's, or the one argument of an array-like generic type (`Array<T>`); else null. [flags] change nothing here. */
  public static JSType getIndexableComponentType(JSType type, boolean flag, boolean otherFlag) {
    if (type instanceof com.intellij.lang.javascript.psi.types.JSArrayTypeImpl array) return array.getType();
    if (type instanceof com.intellij.lang.javascript.psi.types.JSGenericTypeImpl generic && generic.getArguments().size() == 1 &&
        JSCommonTypeNames.ARRAY_LIKE_TYPES.contains(generic.getType().getTypeText())) {
      return generic.getArguments().get(0);
    }
    return null;
  }

  /** Whether [type] is a map, `Map<K, V>`, `ReadonlyMap<K, V>` or `WeakMap<K, V>`. */
  public static boolean isMapType(JSType type) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSGenericTypeImpl generic &&
           java.util.Set.of("Map", "ReadonlyMap", "WeakMap").contains(generic.getType().getTypeText());
  }

  /** How a generic type of [baseType] gives its one argument: as it is for a collection or iterable (a promise too with [allowPromise]); null for any other base. */
  public static java.util.function.Function<JSType, JSType> isSingleGenericComponentType(JSType baseType, boolean allowPromise) {
    String name = baseType == null ? null : baseType.getTypeText();
    if (name == null) return null;
    boolean component = JSCommonTypeNames.ARRAY_LIKE_TYPES.contains(name) || java.util.Set.of("Set", "ReadonlySet", "WeakSet", "Iterable", "Iterator").contains(name) ||
                        allowPromise && "Promise".equals(name);
    return component ? java.util.function.Function.identity() : null;
  }

  /** The one argument of [type] as [mapper] gives it for the type's base (null when it gives none); null for a type of other than one argument. [flag] changes nothing here. */
  public static JSType getSingleGenericArgTypeFromGenericType(com.intellij.lang.javascript.psi.types.JSGenericTypeImpl type, boolean flag,
                                                              java.util.function.Function<? super JSType, ? extends java.util.function.Function<JSType, JSType>> mapper) {
    if (type.getArguments().size() != 1) return null;
    java.util.function.Function<JSType, JSType> component = mapper.apply(type.getType());
    return component == null ? null : component.apply(type.getArguments().get(0));
  }
}
