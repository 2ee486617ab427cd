// Stand-in for the regular-expression plug-in: the language of ECMAScript regular expressions with the unicode flag.
package org.intellij.lang.regexp.ecmascript;

import com.intellij.lang.Language;

public class EcmaScriptUnicodeRegexpLanguage extends Language {
  public static final EcmaScriptUnicodeRegexpLanguage INSTANCE = new EcmaScriptUnicodeRegexpLanguage();

  private EcmaScriptUnicodeRegexpLanguage() {
    super("JSUnicodeRegexp");
  }
}
