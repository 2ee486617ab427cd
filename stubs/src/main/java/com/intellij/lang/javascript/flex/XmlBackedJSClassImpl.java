// Stand-in for the JavaScript language core: a class that an MXML file declares, its script in the file's script tags.
package com.intellij.lang.javascript.flex;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.Processor;

public abstract class XmlBackedJSClassImpl implements XmlBackedJSClass {
  /** Whether [file] is the script of an MXML `implements` attribute's value. */
  public static boolean isImplementsAttribute(JSFile file) {
    PsiElement context = file.getContext();
    return context instanceof XmlAttributeValue && context.getParent() instanceof XmlAttribute attribute &&
           "implements".equals(attribute.getName());
  }

  public abstract void addToImplementsList(String reference);

  public abstract void removeFromImplementsList(String reference);

  /** The script of the first script tag, or null. */
  public abstract JSFile findFirstScriptTag();

  /** The script of the first script tag, made when there is none. */
  public abstract JSFile createOrGetFirstScriptTag();

  /** Hands [processor] the scripts in the file's tags and attributes, until it answers false; false then. */
  public abstract boolean processInjectedFiles(Processor<? super JSFile> processor);
}
