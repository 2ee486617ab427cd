// Stand-in for the JavaScript language core: the element type of a JavaScript file, one a language.
package com.intellij.lang.javascript.types;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSFileElementType extends IElementType {
  private static final Map<Language, JSFileElementType> BY_LANGUAGE = new ConcurrentHashMap<>();

  public JSFileElementType(String debugName, Language language) {
    super(debugName, language);
    BY_LANGUAGE.putIfAbsent(language, this);
  }

  public static JSFileElementType forLanguage(Language language) {
    return BY_LANGUAGE.computeIfAbsent(language, l -> new JSFileElementType(l.getID() + ":FILE", l));
  }
}
