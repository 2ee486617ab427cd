// Stand-in for the JavaScript language core: how an element is named to the user: its kind and its short name.
package com.intellij.lang.javascript.presentable;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class JSNamedElementPresenter {
  private final PsiElement myElement;

  private final Capitalization myCapitalization;

  public JSNamedElementPresenter(PsiElement element) {
    this(element, Capitalization.LowerCase);
  }

  public JSNamedElementPresenter(PsiElement element, Capitalization capitalization) {
    myElement = element;
    myCapitalization = capitalization;
  }

  /** The kind of the element, such as "function" or "variable", capitalized as asked. */
  public String describeElementKind() {
    return myCapitalization == Capitalization.LowerCase ? elementKind() : com.intellij.openapi.util.text.StringUtil.capitalize(elementKind());
  }

  private String elementKind() {
    if (myElement instanceof JSFile) return "file";
    if (myElement instanceof JSClass) return "class";
    if (myElement instanceof JSFunction) return "function";
    if (myElement instanceof JSParameter) return "parameter";
    if (myElement instanceof JSVariable) return "variable";
    if (myElement instanceof JSProperty) return "property";
    return "element";
  }

  /** The kind and the short name, such as "function 'f'". */
  public String describeWithShortName() {
    return describeElementKind() + " '" + getShortName() + "'";
  }

  /** The element's name, or its text when it has none. */
  public String getShortName() {
    String name = myElement instanceof PsiNamedElement named ? named.getName() : null;
    return name != null ? name : myElement.getText();
  }
}
