// Stand-in for the JavaScript language core: a string literal key of an object type, tagged with that type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

public class JSTaggedLiteralKeyTypeImpl extends JSStringLiteralTypeImpl {
  private final JSType myOwnerType;

  public JSTaggedLiteralKeyTypeImpl(String key, JSType ownerType, JSTypeSource source) {
    super(key, false, source);
    myOwnerType = ownerType;
  }

  /** The declarations of the owner type's properties named by the key. */
  public ResolveResult[] resolveKey() {
    List<ResolveResult> results = new ArrayList<>();
    for (JSRecordType.PropertySignature property : myOwnerType.asRecordType().getProperties()) {
      PsiElement element = property.getMemberSource().getSingleElement();
      if (element != null && getLiteral().equals(property.getMemberName())) results.add(new PsiElementResolveResult(element));
    }
    return results.toArray(ResolveResult[]::new);
  }
}
