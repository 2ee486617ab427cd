// Stand-in for the JavaScript language core: builds TypeScript types from declarations.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSTypeOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl;

import java.util.ArrayList;
import java.util.List;

public final class TypeScriptTypeParser {
  private TypeScriptTypeParser() {
  }

  /** The record type of [jsClass]'s static side, or of its instances: a property for each named member of that side, of the type it declares. */
  public static JSRecordType buildTypeFromClass(JSClass jsClass, boolean isStatic, boolean unused) {
    List<JSRecordType.PropertySignature> properties = new ArrayList<>();
    for (JSNamedElement member : TypeScriptUtil.getNamedMembers(jsClass)) {
      JSAttributeList attributes = member instanceof JSAttributeListOwner owner ? owner.getAttributeList() : null;
      boolean isStaticMember = attributes != null && attributes.hasModifier(JSAttributeList.ModifierType.STATIC);
      if (isStaticMember != isStatic || member.getName() == null) continue;
      properties.add(new PropertySignatureImpl(member.getName(), member instanceof JSTypeOwner owner ? owner.getJSType() : null, false, false));
    }
    return new JSRecordTypeImpl(JSTypeSource.EMPTY_TS, properties);
  }

  /** The declarations that [type] names: what the references of the type element it was read from resolve to; none for a type read from no element. */
  public static java.util.Collection<com.intellij.psi.PsiElement> resolveElementsByType(com.intellij.lang.javascript.psi.JSType type) {
    java.util.Collection<com.intellij.psi.PsiElement> result = new ArrayList<>();
    com.intellij.psi.PsiElement source = type == null ? null : type.getSourceElement();
    if (source == null) return result;
    for (com.intellij.psi.PsiReference reference : source.getReferences()) {
      com.intellij.psi.PsiElement resolved = reference.resolve();
      if (resolved != null) result.add(resolved);
    }
    return result;
  }
}
