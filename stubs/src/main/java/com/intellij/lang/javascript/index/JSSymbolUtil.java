// Stand-in for the JavaScript language core: what the indexer may infer of a symbol without a stub.
package com.intellij.lang.javascript.index;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElementRegistryService;

public final class JSSymbolUtil {
  /** An initializer whose kind has no stub factory gives nothing that a stub would have to keep. */
  public static boolean typeMayBeInlined(ASTNode initializer) {
    return StubElementRegistryService.getInstance().getStubFactory(initializer.getElementType()) == null;
  }

  /** An unqualified reference with one of [names]. */
  public static boolean isAccurateReferenceExpressionName(com.intellij.lang.javascript.psi.JSReferenceExpression expression, String... names) {
    return expression.getQualifier() == null && java.util.Arrays.asList(names).contains(expression.getReferenceName());
  }

  /** Whether [expression] is a reference that spells [names] joined with dots, such as `Object.keys`. */
  public static boolean isAccurateReferenceExpressionName(com.intellij.lang.javascript.psi.JSExpression expression, String... names) {
    com.intellij.lang.javascript.psi.JSQualifiedName name =
      expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference ? getAccurateReferenceName(reference) : null;
    return name != null && name.getQualifiedName().equals(String.join(".", names));
  }

  /** The dotted name that [reference] spells, such as `a.b.C`; null when a qualifier is no plain reference. */
  public static com.intellij.lang.javascript.psi.JSQualifiedName getAccurateReferenceName(com.intellij.lang.javascript.psi.JSReferenceExpression reference) {
    String name = reference.getReferenceName();
    if (name == null) return null;
    com.intellij.lang.javascript.psi.JSExpression qualifier = reference.getQualifier();
    if (qualifier == null) return com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(name);
    if (!(qualifier instanceof com.intellij.lang.javascript.psi.JSReferenceExpression qualifierReference)) return null;
    com.intellij.lang.javascript.psi.JSQualifiedName qualifierName = getAccurateReferenceName(qualifierReference);
    return qualifierName == null ? null : com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(qualifierName.getQualifiedName() + "." + name);
  }

  public static boolean isAccurateReferenceExpression(com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    return getAccurateReferenceName(expression) != null;
  }

  /** The dotted name that [reference] spells; other references give null. */
  public static com.intellij.lang.javascript.psi.JSQualifiedName getAccurateReferenceName(com.intellij.psi.PsiQualifiedReference reference) {
    return reference instanceof com.intellij.lang.javascript.psi.JSReferenceExpression expression ? getAccurateReferenceName(expression) : null;
  }

  /**
   * The namespace that [expression] names without resolving anything: a dotted reference meant
   * statically, or its qualifier meant for instances when it ends in `prototype`; null for others.
   */
  public static com.intellij.lang.javascript.psi.JSNamespace evaluateNamespaceLocally(com.intellij.lang.javascript.psi.JSExpression expression) {
    if (!(expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference)) return null;
    com.intellij.lang.javascript.psi.JSQualifiedName name = getAccurateReferenceName(reference);
    if (name == null) return null;
    com.intellij.lang.javascript.psi.types.JSContext context = com.intellij.lang.javascript.psi.types.JSContext.STATIC;
    if ("prototype".equals(name.getName()) && name.getParent() != null) {
      name = name.getParent();
      context = com.intellij.lang.javascript.psi.types.JSContext.INSTANCE;
    }
    return com.intellij.lang.javascript.psi.types.JSNamedTypeFactory.createNamespace(name, context, expression, true);
  }

  /** Whether [name] can be written after a dot: it is an identifier. */
  public static boolean isValidPropertyName(String name) {
    return com.intellij.openapi.util.text.StringUtil.isJavaIdentifier(name);
  }

  /** [name] as written for a property: as it is when it is an identifier (or `#name` when [isPrivateSharp]), else in [quote]s. */
  public static String quoteIfSpecialPropertyName(String name, boolean isPrivateSharp, char quote) {
    String identifier = isPrivateSharp && name.startsWith("#") ? name.substring(1) : name;
    if (com.intellij.openapi.util.text.StringUtil.isJavaIdentifier(identifier)) return name;
    return quote + name.replace("\\", "\\\\").replace(String.valueOf(quote), "\\" + quote) + quote;
  }

  /**
   * The module name that an AMD `define([...], function (a, b) {})` (or `require([...], ...)`) gives [parameter]: the string at the
   * parameter's position in the call's array of module names; null for any other parameter.
   */
  public static com.intellij.lang.javascript.psi.JSLiteralExpression getParameterInitializationIfRequireArgument(com.intellij.lang.javascript.psi.JSParameter parameter) {
    com.intellij.lang.javascript.psi.JSFunction function = parameter.getDeclaringFunction();
    if (function == null || !(function.getParent() instanceof com.intellij.lang.javascript.psi.JSArgumentList arguments) ||
        !(arguments.getParent() instanceof com.intellij.lang.javascript.psi.JSCallExpression call) ||
        !(call.getMethodExpression() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression method) ||
        !("define".equals(method.getReferenceName()) || "require".equals(method.getReferenceName()))) {
      return null;
    }
    int index = java.util.Arrays.asList(function.getParameterVariables()).indexOf(parameter);
    for (com.intellij.lang.javascript.psi.JSExpression argument : arguments.getArguments()) {
      if (argument instanceof com.intellij.lang.javascript.psi.JSArrayLiteralExpression modules) {
        com.intellij.lang.javascript.psi.JSExpression[] names = modules.getExpressions();
        return index >= 0 && index < names.length && names[index] instanceof com.intellij.lang.javascript.psi.JSLiteralExpression literal ? literal : null;
      }
    }
    return null;
  }
}
