/*
 * Compiles a JavaScript structural-search pattern into matching handlers kept on the shared
 * CompiledPattern. compile sets a JS matching strategy if none exists, then walks each
 * non-whitespace top-level element with this visitor, which lets GlobalCompilingVisitor.handle
 * assign default handlers and then narrows their filters per node kind. Next, the inner word
 * optimizer registers keywords and identifiers as search words. Finally the element's handler is
 * wrapped in a TopLevelMatchingHandler. myTopLevelElement is set only for single-element patterns,
 * and several visit methods compare against it to treat a lone statement or attribute list as the
 * whole pattern.
 */
package com.intellij.structuralsearch;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSKeywordElementType;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSAttribute;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.structuralsearch.impl.matcher.CompiledPattern;
import com.intellij.structuralsearch.impl.matcher.MatchContext;
import com.intellij.structuralsearch.impl.matcher.compiler.GlobalCompilingVisitor;
import com.intellij.structuralsearch.impl.matcher.compiler.WordOptimizer;
import com.intellij.structuralsearch.impl.matcher.handlers.MatchingHandler;
import com.intellij.structuralsearch.impl.matcher.handlers.SubstitutionHandler;
import com.intellij.structuralsearch.impl.matcher.handlers.TopLevelMatchingHandler;

import org.jetbrains.annotations.NotNull;

class JSCompilingVisitor extends JSRecursiveWalkingElementVisitor {

  /**
   * Shared compiler whose context supplies the pattern, the options and the handler map that every
   * visit method reads or updates.
   */
  private final GlobalCompilingVisitor myCompilingVisitor;

  /**
   * Non-null only after compile receives exactly one element; with several elements it is never
   * assigned, so every check against it fails.
   */
  private PsiElement myTopLevelElement = null;

  JSCompilingVisitor(GlobalCompilingVisitor compilingVisitor) {
    myCompilingVisitor = compilingVisitor;
  }

  public void compile(PsiElement[] topLevelElements) {
    final JSWordOptimizer optimizer = new JSWordOptimizer();
    final CompiledPattern pattern = myCompilingVisitor.getContext().getPattern();
    // The strategy is created once, from the dialect in the match options, and reused when a
    // strategy is already present.
    if (pattern.getStrategy() == null) {
      MatchOptions options = myCompilingVisitor.getContext().getOptions();
      pattern.setStrategy(new JSMatchingStrategy(options.getDialect()));
    }

    for (PsiElement element : topLevelElements) {
      // For example, a pattern of one statement gives an array of length 1, so that statement
      // becomes the top-level element; a pattern of two statements leaves the field unset.
      if (topLevelElements.length == 1) {
        myTopLevelElement = element;
      }

      // Whitespace between top-level elements is recorded as a lexical node instead of being
      // compiled.
      if (element instanceof PsiWhiteSpace) {
        myCompilingVisitor.addLexicalNode(element);
      } else {
        // Order matters: this visitor must finish assigning handlers before the top-level wrapper
        // reads pattern.getHandler(element), and the optimizer runs on the same subtree for search
        // words.
        element.accept(this);
        element.accept(optimizer);
        pattern.setHandler(element, new TopLevelMatchingHandler(pattern.getHandler(element)));
      }
    }
  }

  @Override
  public void visitElement(@NotNull PsiElement element) {
    // Elements from a non-JS language are handed to the foreign-language compiler; when it reports
    // success, neither this element nor its children are handled here.
    if (!(element.getLanguage() instanceof JSLanguageDialect)) {
      if (StructuralSearchUtil.compileForeignElement(element, myCompilingVisitor)) {
        return;
      }
    }

    // Reference list members and embedded content get no handler of their own, but their children
    // are still visited below.
    if (!(element instanceof JSReferenceListMember || element instanceof JSEmbeddedContent)) {
      myCompilingVisitor.handle(element);
    }

    super.visitElement(element);
  }

  @Override
  public void visitJSVariable(@NotNull JSVariable variable) {
    // Calling super first lets the default handling assign the handler that is then narrowed.
    super.visitJSVariable(variable);
    final MatchingHandler handler = myCompilingVisitor.getContext().getPattern().getHandler(variable);
    // A variable in the pattern may match either a variable or a function expression.
    GlobalCompilingVisitor.setFilter(handler, element -> element instanceof JSVariable || element instanceof JSFunctionExpression);
  }

  @Override
  public void visitJSFunctionDeclaration(@NotNull JSFunction function) {
    super.visitJSFunctionDeclaration(function);
    final MatchingHandler handler = myCompilingVisitor.getContext().getPattern().getHandler(function);
    GlobalCompilingVisitor.setFilter(handler, element -> element instanceof JSFunction);
  }

  @Override
  public void visitJSClass(@NotNull JSClass aClass) {
    super.visitJSClass(aClass);
    final MatchingHandler handler = myCompilingVisitor.getContext().getPattern().getHandler(aClass);
    GlobalCompilingVisitor.setFilter(handler, element -> element instanceof JSClass);
  }

  @Override
  public void visitJSReferenceExpression(@NotNull JSReferenceExpression expression) {
    super.visitJSReferenceExpression(expression);
    // References naming a class, inside a type declaration, or forming a nested expression
    // statement keep their default filter; a lone top-level expression statement still passes.
    if (expression.getParent() instanceof JSClass || expression.getParent() instanceof JSTypeDeclaration ||
        expression.getParent() instanceof JSExpressionStatement && expression.getParent() != myTopLevelElement) {
      return;
    }
    final CompiledPattern pattern = myCompilingVisitor.getContext().getPattern();
    if (pattern.isRealTypedVar(expression)) {
      final MatchingHandler handler = pattern.getHandler(expression);
      // A typed variable directly under a function expression accepts any element.
      if (expression.getParent() instanceof JSFunctionExpression) {
        GlobalCompilingVisitor.setFilter(handler, (e) -> true);
      } else {
        // Otherwise it accepts expressions or bare identifier leaves.
        GlobalCompilingVisitor.setFilter(handler, e -> e instanceof JSExpression || isLeafToken(e, JSTokenTypes.IDENTIFIER));
      }
    }
  }

  @Override
  public void visitJSLiteralExpression(@NotNull JSLiteralExpression expression) {
    super.visitJSLiteralExpression(expression);
    // Only quoted and regex literals are scanned for variables inside their text; a null result
    // leaves the default handler in place.
    if (expression.isQuotedLiteral() || expression.isRegExpLiteral()) {
      final MatchingHandler handler = myCompilingVisitor.processPatternStringWithFragments(expression.getText(), GlobalCompilingVisitor.OccurenceKind.LITERAL);
      if (null != handler) expression.putUserData(CompiledPattern.HANDLER_KEY, handler);
    }
  }

  @Override
  public void visitJSExpressionStatement(@NotNull JSExpressionStatement statement) {
    super.visitJSExpressionStatement(statement);
    final JSExpression expression = statement.getExpression();
    // Matches the statement's inner expression against the candidate, so a statement in the
    // pattern can match a plain expression in code.
    final MatchingHandler statementHandler = new MatchingHandler() {
      @Override
      public boolean match(PsiElement patternNode, PsiElement matchedNode, @NotNull MatchContext context) {
        return context.getMatcher().match(((JSExpressionStatement)patternNode).getExpression(), matchedNode);
      }
    };
    // First child equal to last child means the statement holds only its expression: "a + b"
    // qualifies, while "a + b;" has a trailing semicolon leaf and takes the else branch.
    if (myTopLevelElement == statement && expression != null && statement.getFirstChild() == statement.getLastChild()) {
      // pattern is an expression statement
      myCompilingVisitor.setHandler(statement, statementHandler);
      GlobalCompilingVisitor.setFilter(statementHandler, e -> e instanceof JSExpression || isLeafToken(e, JSTokenTypes.IDENTIFIER));
    } else {
      CompiledPattern pattern = myCompilingVisitor.getContext().getPattern();
      // Covers a statement made of a typed variable reference, such as a variable followed by a
      // semicolon.
      if (expression instanceof JSReferenceExpression && pattern.isRealTypedVar(statement)) {
        final MatchingHandler handler = myCompilingVisitor.getContext().getPattern().getHandler(statement);
        if (handler instanceof SubstitutionHandler) {
          // handle typed variable in statement position
          ((SubstitutionHandler)handler).setMatchHandler(statementHandler);
          // Accepts statements that are not direct children of a function and are not package
          // statements, or comments inside a block.
          handler.setFilter(e -> e instanceof JSStatement && !(e.getParent() instanceof JSFunction) && !(e instanceof JSPackageStatement) ||
                                         e instanceof PsiComment && e.getParent() instanceof JSBlockStatement);
        }
      }
    }
  }

  @Override
  public void visitJSAttributeNameValuePair(@NotNull JSAttributeNameValuePair attributeNameValuePair) {
    super.visitJSAttributeNameValuePair(attributeNameValuePair);
    final ASTNode valueNode = attributeNameValuePair.getValueNode();
    // Name-only pairs have no value to compile.
    if (valueNode == null) {
      return;
    }
    final String text = valueNode.getText();
    // Only quoted values can carry variables in their text.
    if (!StringUtil.isQuotedString(text)) {
      return;
    }
    final MatchingHandler handler = myCompilingVisitor.processPatternStringWithFragments(text, GlobalCompilingVisitor.OccurenceKind.LITERAL);
    if (null != handler) valueNode.putUserData(CompiledPattern.HANDLER_KEY, handler);
  }

  @Override
  public void visitJSAttributeList(@NotNull JSAttributeList list) {
    super.visitJSAttributeList(list);
    // The special handler applies only when the attribute list is the entire pattern.
    if (myTopLevelElement != list) {
      return;
    }
    final JSAttribute[] attributes = list.getAttributes();
    if (attributes.length != 1) {
      return;
    }
    final JSAttribute attribute = attributes[0];
    // Requires the list to consist of its single attribute and nothing else, such as extra
    // modifiers.
    if (!attribute.getText().equals(list.getText())) {
      return;
    }
    final MatchingHandler handler = new MatchingHandler() {
        @Override
        public boolean match(PsiElement patternNode, PsiElement matchedNode, @NotNull MatchContext context) {
          // Both the default comparison and a match of the single attribute against the candidate
          // must succeed.
          return super.match(patternNode, matchedNode, context) &&
                 context.getMatcher().match(((JSAttributeList)patternNode).getAttributes()[0], matchedNode);
        }
    };
    myCompilingVisitor.setHandler(list, handler);
    // Lets the lone-attribute pattern be tried against attribute nodes.
    handler.setFilter(element -> element instanceof JSAttribute);
  }

  /**
   * Collects words that candidate files must contain, walking leaves after their children.
   */
  private class JSWordOptimizer extends JSRecursiveWalkingElementVisitor implements WordOptimizer {

    @Override
    public void visitElement(@NotNull PsiElement element) {
      super.visitElement(element);
      if (element instanceof LeafPsiElement) {

        final IElementType elementType = ((LeafPsiElement)element).getElementType();
        if (elementType instanceof JSKeywordElementType) {
          final String keyword = ((JSKeywordElementType)elementType).getKeyword();
          // The "function" keyword is skipped, so it is never added as a search word.
          if ("function".equals(keyword)) {
            return;
          }
          else if ("var".equals(keyword)) {
            // A "var" pattern also registers "const" and "let", passed with false whereas the
            // keyword itself is passed with true.
            GlobalCompilingVisitor.addFilesToSearchForGivenWord("const", false, GlobalCompilingVisitor.OccurenceKind.CODE, myCompilingVisitor.getContext());
            GlobalCompilingVisitor.addFilesToSearchForGivenWord("let", false, GlobalCompilingVisitor.OccurenceKind.CODE, myCompilingVisitor.getContext());
          }

          GlobalCompilingVisitor.addFilesToSearchForGivenWord(keyword, true, GlobalCompilingVisitor.OccurenceKind.CODE, myCompilingVisitor.getContext());
        }
        else if (elementType == JSTokenTypes.IDENTIFIER) {
          // Identifier text goes through handleWord rather than being added directly.
          handleWord(element.getText(), GlobalCompilingVisitor.OccurenceKind.CODE, myCompilingVisitor.getContext());
        }
      }
    }
  }

  /**
   * True only for a leaf element whose type is exactly the given token type; composite elements
   * never qualify.
   */
  private static boolean isLeafToken(PsiElement e, IElementType jsTokenType) {
    return e instanceof LeafElement && ((LeafElement)e).getElementType() == jsTokenType;
  }
}
