// Stand-in for the host platform: the HTML language and the base of its dialects.
package com.intellij.lang.html;

import com.intellij.lang.Language;

public class HTMLLanguage extends Language {
  public static final HTMLLanguage INSTANCE = new HTMLLanguage();

  private HTMLLanguage() {
    super("HTML");
  }

  protected HTMLLanguage(Language baseLanguage, String id) {
    super(baseLanguage, id);
  }
}
