// Stand-in for the JavaScript language core: a member that a class owes a type it implements, one it lacks or one
// whose declaration does not match.
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSElement;

public final class TypeScriptMemberInfo {
  public enum Kind { UNIMPLEMENTED, INCOMPATIBLE }

  private final JSElement myElement;
  private final Kind myKind;

  public TypeScriptMemberInfo(JSElement element, Kind kind) {
    myElement = element;
    myKind = kind;
  }

  /** The info of [element]; [implementation], the class's own member for it, is not kept here. */
  public TypeScriptMemberInfo(JSElement implementation, JSElement element, Kind kind) {
    this(element, kind);
  }

  /** The member as the implemented type declares it. */
  public JSElement getElement() {
    return myElement;
  }

  public Kind getKind() {
    return myKind;
  }
}
