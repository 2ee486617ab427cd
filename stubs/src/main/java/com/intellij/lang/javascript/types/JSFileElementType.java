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
    // a new type registers itself for its language
    if (!BY_LANGUAGE.containsKey(language)) new JSFileElementType(language.getID() + ":FILE", language);
    return BY_LANGUAGE.get(language);
  }
}
