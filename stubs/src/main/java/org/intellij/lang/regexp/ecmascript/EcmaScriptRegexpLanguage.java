// Stand-in for the regular-expression plug-in: the language of ECMAScript regular expressions.
package org.intellij.lang.regexp.ecmascript;

import com.intellij.lang.Language;

public class EcmaScriptRegexpLanguage extends Language {
  public static final EcmaScriptRegexpLanguage INSTANCE = new EcmaScriptRegexpLanguage();

  private EcmaScriptRegexpLanguage() {
    super("JSRegexp");
  }
}
