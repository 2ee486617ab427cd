// Stand-in for the JavaScript language core: the type of the keys of another type, `keyof T`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class JSTypeKeyTypeImpl implements JSType {
  private final JSType myType;
  private final JSTypeSource mySource;

  public JSTypeKeyTypeImpl(JSType type, JSTypeSource source) {
    myType = type;
    mySource = source;
  }

  /** The elements that declare the keys: the single source element of each property of the type. */
  public List<PsiElement> getKeySourceElements() {
    List<PsiElement> result = new ArrayList<>();
    for (JSRecordType.PropertySignature property : myType.asRecordType().getProperties()) {
      PsiElement element = property.getMemberSource().getSingleElement();
      if (element != null) result.add(element);
    }
    return result;
  }

  @Override
  public String getTypeText() {
    return "keyof " + myType.getTypeText();
  }

  @Override
  public boolean isSourceStrict() {
    return mySource.isTypeScript();
  }

  @Override
  public JSTypeSource getSource() {
    return mySource;
  }
}
