// Stand-in for the JavaScript language core: makes the types that are known by name.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public final class JSNamedTypeFactory {
  private JSNamedTypeFactory() {
  }

  /** The type named [name]: there is no type evaluation here, so it has no members of its own. */
  public static JSType createType(String name, JSTypeSource source, JSContext context) {
    // Only the name's text and strictness are kept; [context] is dropped, unlike the JavaScript
    // core, whose named types carry the instance or static context.
    return new NamedType(name, source.isTypeScript());
  }

  /**
   * Each of these gives a record compared by its text and strictness alone, unlike the JavaScript
   * core, which gives its own primitive type classes such as JSStringType and JSUndefinedType.
   */
  public static JSType createUndefinedType(JSTypeSource source) {
    return new NamedType("undefined", source.isTypeScript());
  }

  public static JSType createStringPrimitiveType(JSTypeSource source) {
    return new NamedType("string", source.isTypeScript());
  }

  public static JSType createNumberPrimitiveType(JSTypeSource source) {
    return new NamedType("number", source.isTypeScript());
  }

  public static JSType createBooleanPrimitiveType(JSTypeSource source) {
    return new NamedType("boolean", source.isTypeScript());
  }

  public static JSType createBigIntPrimitiveType(JSTypeSource source) {
    return new NamedType("bigint", source.isTypeScript());
  }

  public static JSType createSymbolPrimitiveType(JSTypeSource source) {
    return new NamedType("symbol", source.isTypeScript());
  }

  public static JSType createVoidType(JSTypeSource source) {
    return new NamedType("void", source.isTypeScript());
  }

  public static JSType createNullType(JSTypeSource source) {
    return new NamedType("null", source.isTypeScript());
  }

  public static JSType createNeverType(JSTypeSource source) {
    return new NamedType("never", source.isTypeScript());
  }

  /** The namespace [name] meant in [context]. */
  public static com.intellij.lang.javascript.psi.JSNamespace createNamespace(com.intellij.lang.javascript.psi.JSQualifiedName name, JSContext context,
                                                                              com.intellij.psi.PsiElement source, boolean explicitlyDeclared) {
    return new NamespaceType(name, context, source != null && com.intellij.lang.javascript.DialectDetector.isTypeScript(source));
  }

  public static com.intellij.lang.javascript.psi.JSNamespace createNamespace(com.intellij.lang.javascript.psi.JSQualifiedName name, JSContext context,
                                                                              com.intellij.psi.PsiElement source) {
    return createNamespace(name, context, source, false);
  }

  public static com.intellij.lang.javascript.psi.JSNamespace createNamespace(com.intellij.lang.javascript.psi.JSQualifiedName name, JSTypeSource source,
                                                                              JSTypeContext context, boolean explicitlyDeclared) {
    return new NamespaceType(name, context.toJSContext(), source.isTypeScript());
  }

  public static com.intellij.lang.javascript.psi.JSNamespace copyWithJSContext(com.intellij.lang.javascript.psi.JSNamespace namespace, JSContext context) {
    return new NamespaceType(namespace.getQualifiedName(), context, namespace.isSourceStrict());
  }

  /** The namespace that a declaration with a qualified name provides to its members: the name, meant statically. */
  public static com.intellij.lang.javascript.psi.JSNamespace buildProvidedNamespace(com.intellij.lang.javascript.psi.JSElementBase element, boolean explicitlyDeclared) {
    if (!(element instanceof com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement named) || named.getQualifiedName() == null) return null;
    return createNamespace(com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(named.getQualifiedName()), JSContext.STATIC, element, explicitlyDeclared);
  }

  private record NamespaceType(com.intellij.lang.javascript.psi.JSQualifiedName getQualifiedName, JSContext getJSContext, boolean isSourceStrict)
    implements com.intellij.lang.javascript.psi.JSNamespace {
    @Override
    public com.intellij.lang.javascript.psi.JSNamespace copyWithTypeContext(JSTypeContext context) {
      return new NamespaceType(getQualifiedName, context.toJSContext(), isSourceStrict);
    }
  }

  private record NamedType(String getTypeText, boolean isSourceStrict) implements JSType {
  }
}
