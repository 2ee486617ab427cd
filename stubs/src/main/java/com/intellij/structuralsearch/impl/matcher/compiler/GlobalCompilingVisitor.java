// Stand-in for the structural-search engine: compiles the elements of a pattern into handlers.
package com.intellij.structuralsearch.impl.matcher.compiler;

import com.intellij.dupLocator.util.NodeFilter;
import com.intellij.psi.PsiElement;
import com.intellij.structuralsearch.impl.matcher.MatchContext;
import com.intellij.structuralsearch.impl.matcher.handlers.MatchingHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalCompilingVisitor {
  public enum OccurenceKind { LITERAL, COMMENT, CODE, TEXT }

  private static final Pattern TYPED_VAR = Pattern.compile("\\$[A-Za-z_][A-Za-z0-9_]*\\$");

  private final CompileContext myContext;
  private final List<PsiElement> myLexicalNodes = new ArrayList<>();

  public GlobalCompilingVisitor(CompileContext context) {
    myContext = context;
  }

  public CompileContext getContext() {
    return myContext;
  }

  /** An element kept as it is, such as white space between pattern elements. */
  public void addLexicalNode(PsiElement element) {
    myLexicalNodes.add(element);
  }

  /** Gives [element] its handler. */
  public void handle(PsiElement element) {
    myContext.getPattern().getHandler(element);
  }

  public void setHandler(PsiElement element, MatchingHandler handler) {
    myContext.getPattern().setHandler(element, handler);
  }

  public static void setFilter(MatchingHandler handler, NodeFilter filter) {
    handler.setFilter(filter);
  }

  public static void addFilesToSearchForGivenWord(String word, boolean endTransaction, OccurenceKind kind, CompileContext context) {
    // Only records the word; the engine uses it to narrow the search to files holding it.
    context.getWords().add(new CompileContext.Word(word, endTransaction, kind));
  }

  /**
   * A handler for text with typed variables in it, such as a string literal `'$a$.txt'`: it matches text
   * in which each variable stands for any characters; null when the text has no variable.
   */
  public MatchingHandler processPatternStringWithFragments(String text, OccurenceKind kind) {
    Matcher vars = TYPED_VAR.matcher(text);
    StringBuilder regex = new StringBuilder();
    int last = 0;
    while (vars.find()) {
      regex.append(Pattern.quote(text.substring(last, vars.start()))).append(".*?");
      last = vars.end();
    }
    if (last == 0) return null;
    regex.append(Pattern.quote(text.substring(last)));
    Pattern compiled = Pattern.compile(regex.toString(), Pattern.DOTALL);
    return new MatchingHandler() {
      @Override
      public boolean match(PsiElement patternNode, PsiElement matchedNode, MatchContext context) {
        return matchedNode != null && (getFilter() == null || getFilter().accepts(matchedNode))
               && compiled.matcher(matchedNode.getText()).matches();
      }
    };
  }
}
