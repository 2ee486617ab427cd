// Stand-in for the JavaScript language core: a type named by a class, interface or alias, such as `Foo` or `a.Bar`.
package com.intellij.lang.javascript.psi.types;

public class JSTypeImpl implements JSNamedType {
  private final String myName;
  private final JSTypeSource mySource;

  public JSTypeImpl(String name, JSTypeSource source) {
    myName = name;
    mySource = source;
  }

  /** What the name resolves to; there is no index of the declarations here, so none. */
  public JSResolvedTypeInfo resolveType() {
    return java.util.List::of;
  }

  @Override
  public String getTypeText() {
    return myName;
  }

  @Override
  public boolean isSourceStrict() {
    return mySource.isTypeScript();
  }

  @Override
  public JSTypeSource getSource() {
    return mySource;
  }

  /** The type in [context]; the types here keep no context, so the same name from the same source. */
  public JSTypeImpl copyWithJSContext(JSContext context) {
    return new JSTypeImpl(myName, mySource);
  }

  /** The name of the type as a qualified name. */
  public com.intellij.lang.javascript.psi.JSQualifiedName getQualifiedName() {
    return com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(myName);
  }

  /** The declarations that the name resolves to. */
  public java.util.Collection<com.intellij.psi.PsiElement> getDeclarations() {
    return resolveType().getDeclarations();
  }
}
