// Stand-in for the structural-search engine: a compiled pattern: its strategy and the handler of each pattern element.
package com.intellij.structuralsearch.impl.matcher;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.structuralsearch.MatchingStrategy;
import com.intellij.structuralsearch.impl.matcher.handlers.MatchingHandler;
import com.intellij.structuralsearch.impl.matcher.handlers.SubstitutionHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompiledPattern {
  public static final Key<MatchingHandler> HANDLER_KEY = Key.create("ss.handler");
  private static final Pattern TYPED_VAR = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_]*)\\$;?");

  private MatchingStrategy myStrategy;

  public MatchingStrategy getStrategy() {
    return myStrategy;
  }

  public void setStrategy(MatchingStrategy strategy) {
    myStrategy = strategy;
  }

  /** Whether the whole text of [element] is one typed variable, `$name$`. */
  public boolean isRealTypedVar(PsiElement element) {
    return element != null && TYPED_VAR.matcher(element.getText().trim()).matches();
  }

  /** The handler set on [element]; a new one when it has none: a substitution for a typed variable, else a plain one. */
  public MatchingHandler getHandler(PsiElement element) {
    MatchingHandler handler = element.getUserData(HANDLER_KEY);
    if (handler == null) {
      Matcher typedVar = TYPED_VAR.matcher(element.getText().trim());
      handler = typedVar.matches() ? new SubstitutionHandler(typedVar.group(1)) : new MatchingHandler();
      setHandler(element, handler);
    }
    return handler;
  }

  public void setHandler(PsiElement element, MatchingHandler handler) {
    element.putUserData(HANDLER_KEY, handler);
  }
}
