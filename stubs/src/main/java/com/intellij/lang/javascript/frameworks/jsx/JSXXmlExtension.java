// Stand-in for the JavaScript language core: the XML rules of JSX tags. A required attribute is present
// only where it is written, and no namespace prefix is declared.
package com.intellij.lang.javascript.frameworks.jsx;

import com.intellij.lang.javascript.frameworks.jsx.references.JSXNamespaceReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlTag;

import java.util.Collection;
import java.util.List;

public class JSXXmlExtension {
  public boolean isRequiredAttributeImplicitlyPresent(XmlTag tag, String attrName) {
    return false;
  }

  public SchemaPrefix getPrefixDeclaration(XmlTag context, String namespacePrefix) {
    return null;
  }

  /** Whether the tag's name is dotted, as `Foo.Bar`. */
  public static boolean hasQualifiedName(XmlTag tag) {
    String name = tag.getName();
    return name != null && name.indexOf('.') > 0;
  }

  /** The reference of a dotted name's qualifier (`Foo` of `Foo.Bar`); null for a plain name. */
  public static JSXNamespaceReference getQualifierReference(XmlTag tag) {
    if (!hasQualifiedName(tag)) return null;
    String name = tag.getName();
    int start = tag.getText().indexOf(name);
    return new JSXNamespaceReference(tag, new TextRange(start, start + name.lastIndexOf('.')));
  }

  /** The scope in which the index is searched for the tag's names: all of the project and its libraries. */
  public static GlobalSearchScope getResolveScopeForIndexProcessing(XmlTag tag, boolean sourceOnly) {
    return GlobalSearchScope.allScope(tag.getProject());
  }

  /** The declarations that [element] stands for: itself, as imported names are not followed here. */
  public static Collection<PsiElement> expandElements(PsiElement element) {
    return List.of(element);
  }
}
