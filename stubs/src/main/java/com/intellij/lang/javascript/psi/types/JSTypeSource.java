// Stand-in for the JavaScript language core: where a type comes from.
package com.intellij.lang.javascript.psi.types;

public final class JSTypeSource {
  public static final JSTypeSource EMPTY_TS = new JSTypeSource(true);
  public static final JSTypeSource EMPTY = new JSTypeSource(false);
  /** A JavaScript type that the code states. */
  public static final JSTypeSource EXPLICITLY_DECLARED = new JSTypeSource(false);
  /** A TypeScript type that the code states. */
  public static final JSTypeSource EMPTY_TS_EXPLICITLY_DECLARED = new JSTypeSource(true);

  /** The language a type is written in. */
  public enum SourceLanguage { JS, TS }

  private final boolean myTypeScript;

  public JSTypeSource(boolean typeScript) {
    myTypeScript = typeScript;
  }

  public boolean isTypeScript() {
    return myTypeScript;
  }

  /** Whether the type is a strict one, whose members are all known: a TypeScript type. */
  public boolean isStrict() {
    return myTypeScript;
  }

  /** Whether the type comes from the ECMAScript library's declarations; no such library is read here, so never. */
  public boolean isEcma() {
    return false;
  }

  /** The element the type was read from; sources keep none here. */
  public com.intellij.psi.PsiElement getSourceElement() {
    return null;
  }
}
