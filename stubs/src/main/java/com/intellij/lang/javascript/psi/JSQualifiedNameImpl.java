// Stand-in for the JavaScript language core: a dotted name kept as its text.
package com.intellij.lang.javascript.psi;

public record JSQualifiedNameImpl(String getQualifiedName) implements JSQualifiedName {
  public static final JSQualifiedNameImpl EMPTY = new JSQualifiedNameImpl("");

  /** [name] in [namespace], or alone without one. */
  public static JSQualifiedName create(String name, JSQualifiedName namespace) {
    return new JSQualifiedNameImpl(namespace == null || namespace.getQualifiedName().isEmpty() ? name : namespace.getQualifiedName() + "." + name);
  }

  /** A JSDoc name path such as `a.b#c` or `a~b`: its parts, whatever joins them. */
  public static JSQualifiedName fromNamepath(String namepath) {
    return fromQualifiedName(namepath.replace('#', '.').replace('~', '.'));
  }

  /** The qualified name of [element], or null without one. */
  public static JSQualifiedNameImpl fromQualifiedNamedElement(com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement element) {
    String qualifiedName = element.getQualifiedName();
    return qualifiedName == null ? null : new JSQualifiedNameImpl(qualifiedName);
  }

  /** Whether the name is [parts] joined with dots. */
  public boolean matches(String... parts) {
    return getQualifiedName.equals(String.join(".", parts));
  }

  public static JSQualifiedNameImpl fromQualifiedName(String qualifiedName) {
    return qualifiedName == null ? null : new JSQualifiedNameImpl(qualifiedName);
  }

  @Override
  public String getName() {
    return getQualifiedName.substring(getQualifiedName.lastIndexOf('.') + 1);
  }

  /** The namespace as the indexes key it: its text; no namespace gives none. */
  public static String getNamespaceForIndexing(JSQualifiedName namespace, boolean forceGlobal) {
    return namespace == null ? null : namespace.getQualifiedName();
  }

  /** The name without its last component (when given, [innermostName] must be that component), or null for a one-component name. */
  public JSQualifiedNameImpl withoutInnermostComponent(String innermostName) {
    int dot = getQualifiedName.lastIndexOf('.');
    if (dot < 0 || innermostName != null && !getQualifiedName.substring(dot + 1).equals(innermostName)) return null;
    return new JSQualifiedNameImpl(getQualifiedName.substring(0, dot));
  }
}
