// Stand-in for the JavaScript language core: the type of an object literal as written, before it is widened.
package com.intellij.lang.javascript.psi.types;

import java.util.List;

public class JSFreshObjectLiteralTypeImpl extends JSSimpleRecordTypeImpl {
  public JSFreshObjectLiteralTypeImpl(JSTypeSource source, List<? extends TypeMember> members) {
    super(source, members);
  }
}
