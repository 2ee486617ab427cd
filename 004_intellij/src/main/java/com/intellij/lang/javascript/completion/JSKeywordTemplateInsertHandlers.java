/*
 * Chooses, for each JavaScript or TypeScript completion keyword, the tail text shown in the lookup
 * and the insert handler that finishes the construct after the keyword is inserted.
 * getAdditionalKeywordElementData picks the pair from the keyword and the PSI element at the
 * completion point, and may return null where the keyword gets no extra data. Each handler
 * overrides applyAndCreateTemplate to return one of the shared static templates to expand. It
 * returns null when it has instead moved the caret into a token that already follows or only
 * inserted whitespace. The templates are built once and configured in the static initializer, so
 * every completion reuses the same instances.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.codeInsight.template.impl.EmptyNode;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.macro.CompleteMacro;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.macro.JSSuggestVariableNameMacro;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class JSKeywordTemplateInsertHandlers {

  /**
   * Places $END$ inside the parentheses, so for `switch` the caret lands in `(|)` and the
   * following braces are left empty.
   */
  private static final Template STATEMENT_WITH_PARENS_AND_BLOCK_TEMPLATE = new TemplateImpl("", " ($END$) {\n  \n}", "");
  /**
   * Has no leading space because `require` is followed directly by `(`. ARG is filled by a
   * completion macro, and the caret finishes on the line after the statement.
   */
  private static final Template REQUIRE_ARG_TEMPLATE = new TemplateImpl("", "(\"$ARG$\");\n$END$", "");
  private static final Template ENTITY_WITH_BLOCK_TEMPLATE = new TemplateImpl("", " {\n  $END$\n}", "");
  /**
   * NAME_EXTENDS starts empty, so a class expression can stay anonymous or have a name and an
   * `extends` clause typed in.
   */
  private static final Template CLASS_EXPRESSION_TEMPLATE = new TemplateImpl("", " $NAME_EXTENDS$ {\n  $END$\n}", "");
  /**
   * BINDING defaults to the constant text `(e)`, which the user can overwrite at that stop.
   */
  private static final Template CATCH_BLOCK_TEMPLATE = new TemplateImpl("", " $BINDING$ {\n  $END$\n}", "");
  private static final Template FUNCTION_TEMPLATE = new TemplateImpl("", " $NAME$($PARAM$) {\n  $END$\n}", "");
  /**
   * Used for TypeScript ambient declarations. It has no body, ends with a semicolon and leaves the
   * caret inside the parameter parentheses.
   */
  private static final Template FUNCTION_TEMPLATE_NO_BODY = new TemplateImpl("", " $NAME$($END$);", "");
  /**
   * Starts with `(` and no space or NAME slot, producing an anonymous `function(...) {}` for
   * function expressions.
   */
  private static final Template FUNCTION_EXPRESSION_TEMPLATE = new TemplateImpl("", "($PARAM$) {\n  $END$\n}", "");
  private static final Template CONST_ARROW_FUNCTION_TEMPLATE = new TemplateImpl("", " $NAME$ = ($PARAM$) => {\n  $END$\n}", "");
  private static final Template DEFER_IMPORT_TEMPLATE = new TemplateImpl("", " * as $NAME$ from \"$MODULE$\"", "");
  private static final Template SOURCE_IMPORT_TEMPLATE = new TemplateImpl("", " $NAME$ from \"$MODULE$\"", "");
  /**
   * Shared by `interface`, by `enum`, and by the `class` keyword in JavaScript-family files.
   */
  private static final Template NAMED_TYPE_TEMPLATE = new TemplateImpl("", " $NAME$ {\n  $END$\n}", "");

  static {
    // Each variable passed `true` becomes a tab stop. setToReformat makes the literal two-space
    // indentation in the template texts get reformatted. The placeholder names here must match the
    // `$...$` names in the template texts above.
    FUNCTION_TEMPLATE.addVariable("NAME", new MacroCallNode(new JSSuggestVariableNameMacro()), true);
    FUNCTION_TEMPLATE.addVariable("PARAM", new EmptyNode(), true);
    FUNCTION_TEMPLATE.setToReformat(true);

    FUNCTION_TEMPLATE_NO_BODY.addVariable("NAME", new MacroCallNode(new JSSuggestVariableNameMacro()), true);
    FUNCTION_TEMPLATE_NO_BODY.setToReformat(true);

    FUNCTION_EXPRESSION_TEMPLATE.addVariable("PARAM", new EmptyNode(), true);
    FUNCTION_EXPRESSION_TEMPLATE.setToReformat(true);

    // This template, ENTITY_WITH_BLOCK_TEMPLATE and CATCH-free block templates have no variables
    // of their own, only $END$.
    STATEMENT_WITH_PARENS_AND_BLOCK_TEMPLATE.setToReformat(true);

    REQUIRE_ARG_TEMPLATE.addVariable("ARG", new MacroCallNode(new CompleteMacro()), true);
    REQUIRE_ARG_TEMPLATE.setToReformat(true);

    ENTITY_WITH_BLOCK_TEMPLATE.setToReformat(true);

    CLASS_EXPRESSION_TEMPLATE.setToReformat(true);
    CLASS_EXPRESSION_TEMPLATE.addVariable("NAME_EXTENDS", new EmptyNode(), true);

    NAMED_TYPE_TEMPLATE.addVariable("NAME", new MacroCallNode(new JSSuggestVariableNameMacro()), true);
    NAMED_TYPE_TEMPLATE.setToReformat(true);

    CATCH_BLOCK_TEMPLATE.addVariable("BINDING", new ConstantNode("(e)"), true);
    CATCH_BLOCK_TEMPLATE.setToReformat(true);

    CONST_ARROW_FUNCTION_TEMPLATE.addVariable("NAME", new MacroCallNode(new JSSuggestVariableNameMacro()), true);
    CONST_ARROW_FUNCTION_TEMPLATE.addVariable("PARAM", new EmptyNode(), true);
    CONST_ARROW_FUNCTION_TEMPLATE.setToReformat(true);

    DEFER_IMPORT_TEMPLATE.addVariable("NAME", new MacroCallNode(new JSSuggestVariableNameMacro()), true);
    DEFER_IMPORT_TEMPLATE.addVariable("MODULE", new MacroCallNode(new CompleteMacro()), true);
    DEFER_IMPORT_TEMPLATE.setToReformat(true);

    SOURCE_IMPORT_TEMPLATE.addVariable("NAME", new MacroCallNode(new JSSuggestVariableNameMacro()), true);
    SOURCE_IMPORT_TEMPLATE.addVariable("MODULE", new MacroCallNode(new CompleteMacro()), true);
    SOURCE_IMPORT_TEMPLATE.setToReformat(true);
  }

  /**
   * Avoids inserting a second copy of a token the user has already typed after the keyword.
   * Subclasses supply the template to use and the token type that counts as already typed.
   */
  private abstract static class JSWithFollowingElementInsertHandler extends JSKeywordInsertHandlerBase {

    @Override
    protected @Nullable Template applyAndCreateTemplate(final InsertionContext context, final PsiFile file, final PsiElement at) {
      // The element at the caret may be null, and then the template is returned unconditionally.
      final ASTNode node = at == null ? null : at.getNode();
      if (node instanceof LeafPsiElement) {
        final PsiElement next = PsiTreeUtil.skipWhitespacesAndCommentsForward(at);
        if (next instanceof LeafPsiElement && ((LeafPsiElement)next).getElementType() == getElementType()) {
          // Adding 1 to the token's start places the caret just after a one-character token such
          // as `(` or `{`. Returning null means no template is expanded.
          context.getEditor().getCaretModel().moveToOffset(((LeafPsiElement)next).getStartOffset() + 1);
          return null;
        }
        else if (stopBeforeIdentifier() && node.getElementType() == JSTokenTypes.IDENTIFIER) {
          String keywordText = getKeywordText();
          if (keywordText != null && isKeywordWithIdentifierAppended(at, keywordText)) {
            insertWhitespace(context);
            return null;
          }
        }
      }
      return getTemplate();
    }

    protected abstract @Nullable Template getTemplate();

    protected abstract @NotNull IElementType getElementType();

    /**
     * False by default, so the identifier check above is skipped unless a subclass overrides it.
     */
    protected boolean stopBeforeIdentifier() { return false; }

    /**
     * Null by default, and a null keyword text skips the identifier check even when
     * stopBeforeIdentifier is true.
     */
    protected @Nullable String getKeywordText() { return null; }
  }

  private static final InsertHandler<LookupElement> STATEMENT_WITH_PARENS_AND_BLOCK_INSERT_HANDLER = new JSWithFollowingElementInsertHandler() {
    @Override
    protected @NotNull Template getTemplate() {
      return STATEMENT_WITH_PARENS_AND_BLOCK_TEMPLATE;
    }

    @Override
    protected @NotNull IElementType getElementType() {
      return JSTokenTypes.LPAR;
    }
  };

  /**
   * Shares the `(` check with the `switch`/`with` handler. For `require` followed by `(`, the
   * caret moves inside the existing parenthesis instead of inserting a second argument list.
   */
  private static final InsertHandler<LookupElement> TS_REQUIRE_INSERT_HANDLER = new JSWithFollowingElementInsertHandler() {
    @Override
    protected @NotNull Template getTemplate() {
      return REQUIRE_ARG_TEMPLATE;
    }

    @Override
    protected @NotNull IElementType getElementType() {
      return JSTokenTypes.LPAR;
    }
  };

  /**
   * Looks for an existing `{`, moving the caret just inside it. Otherwise it expands a block with
   * the caret in its body.
   */
  static final InsertHandler<LookupElement> STATEMENT_WITH_BLOCK_INSERT_HANDLER = new JSWithFollowingElementInsertHandler() {
    @Override
    protected @NotNull Template getTemplate() {
      return ENTITY_WITH_BLOCK_TEMPLATE;
    }

    @Override
    protected @NotNull IElementType getElementType() {
      return JSTokenTypes.LBRACE;
    }
  };

  private static final InsertHandler<LookupElement> CATCH_BLOCK_INSERT_HANDLER = new JSWithFollowingElementInsertHandler() {
    @Override
    protected @NotNull Template getTemplate() {
      return CATCH_BLOCK_TEMPLATE;
    }

    @Override
    protected @Nullable Template applyAndCreateTemplate(final InsertionContext context, final PsiFile file, final PsiElement at) {
      // `(` is tested first, so `catch (e)` already present just moves the caret into the
      // parentheses. Failing that, the inherited check looks for `{`, which covers a `catch {`
      // written without a binding.
      final PsiElement next = at == null ? null : PsiTreeUtil.skipWhitespacesAndCommentsForward(at);
      if (next instanceof LeafPsiElement && ((LeafPsiElement)next).getElementType() == JSTokenTypes.LPAR) {
        context.getEditor().getCaretModel().moveToOffset(((LeafPsiElement)next).getStartOffset() + 1);
        return null;
      }
      return super.applyAndCreateTemplate(context, file, at);
    }

    @Override
    protected @NotNull IElementType getElementType() {
      return JSTokenTypes.LBRACE;
    }
  };

  /**
   * The token that counts as already typed is an identifier, so `interface Foo` with a name
   * present gets no template. stopBeforeIdentifier enables the run-together keyword check through
   * getKeywordText.
   */
  private static class NamedTypeInsertHandler extends JSWithFollowingElementInsertHandler {
    @Override
    protected @Nullable Template getTemplate() {
      return NAMED_TYPE_TEMPLATE;
    }

    @Override
    protected @NotNull IElementType getElementType() {
      return JSTokenTypes.IDENTIFIER;
    }

    @Override
    protected boolean stopBeforeIdentifier() {
      return true;
    }
  }

  private static final InsertHandler<LookupElement> INTERFACE_KEYWORD_INSERT_HANDLER = new NamedTypeInsertHandler() {
    @Override
    protected @NotNull String getKeywordText() {
      return "interface";
    }
  };

  private static final InsertHandler<LookupElement> ENUM_KEYWORD_INSERT_HANDLER = new NamedTypeInsertHandler() {
    @Override
    protected @NotNull String getKeywordText() {
      return "enum";
    }
  };

  /**
   * A template is picked only when the caret element is the `function` keyword of a JSFunction
   * whose next sibling is not yet a parameter list. Function expressions get the anonymous form.
   * JavaScript-family files get a named form, without a body for TypeScript ambient declarations.
   * Other dialects only get whitespace.
   */
  private static final InsertHandler<LookupElement> FUNCTION_KEYWORD_INSERT_HANDLER = new JSKeywordInsertHandlerBase() {
    @Override
    protected @Nullable Template applyAndCreateTemplate(final InsertionContext context, final PsiFile file, final PsiElement at) {
      Template template = null;
      if (at != null && at.getNode().getElementType() == JSTokenTypes.FUNCTION_KEYWORD) {
        final PsiElement parent = at.getParent();
        if (parent instanceof JSFunction && !(at.getNextSibling() instanceof JSParameterList)) {
          if (parent instanceof JSFunctionExpression) {
            template = FUNCTION_EXPRESSION_TEMPLATE;
          }
          else if (DialectDetector.isJavaScriptFamily(file)) {
            template = DialectDetector.isTypeScript(file) && TypeScriptPsiUtil.isAmbientDeclaration(parent)
                       ? FUNCTION_TEMPLATE_NO_BODY
                       : FUNCTION_TEMPLATE;
          }
          else {
            insertWhitespaceIfNeeded(at, context);
          }
        }
      }
      // Runs whenever no template was chosen, including when the caret element is not the
      // `function` keyword at all.
      if (template == null && isKeywordWithIdentifierAppended(at, "function")) {
        insertWhitespace(context);
      }
      return template;
    }
  };

  /**
   * This handler and the two import handlers below always return their template. Whether they are
   * offered at all is decided in getAdditionalKeywordElementData.
   */
  private static final InsertHandler<LookupElement> CONST_ARROW_FUNCTION_INSERT_HANDLER = new JSKeywordInsertHandlerBase() {
    @Override
    protected @NotNull Template applyAndCreateTemplate(final InsertionContext context, final PsiFile file, final PsiElement at) {
      return CONST_ARROW_FUNCTION_TEMPLATE;
    }
  };

  private static final InsertHandler<LookupElement> DEFER_IMPORT_INSERT_HANDLER = new JSKeywordInsertHandlerBase() {
    @Override
    protected @NotNull Template applyAndCreateTemplate(InsertionContext context, PsiFile file, PsiElement at) {
      return DEFER_IMPORT_TEMPLATE;
    }
  };

  private static final InsertHandler<LookupElement> SOURCE_IMPORT_INSERT_HANDLER = new JSKeywordInsertHandlerBase() {
    @Override
    protected @NotNull Template applyAndCreateTemplate(InsertionContext context, PsiFile file, PsiElement at) {
      return SOURCE_IMPORT_TEMPLATE;
    }
  };

  private static final InsertHandler<LookupElement> CLASS_KEYWORD_INSERT_HANDLER = new JSKeywordInsertHandlerBase() {
    // A null argument fails the instanceof test, so a keyword at the end of the file counts as not
    // followed by `{`.
    private static boolean isLBrace(PsiElement e) {
      if (!(e instanceof LeafPsiElement)) return false;
      return ((LeafPsiElement)e).getElementType() == JSTokenTypes.LBRACE;
    }

    @Override
    protected @Nullable Template applyAndCreateTemplate(final InsertionContext context, final PsiFile file, final PsiElement at) {
      Template template = null;
      if (at != null && at.getNode().getElementType() == JSTokenTypes.CLASS_KEYWORD) {
        final PsiElement parent = at.getParent();
        // Only whitespace is skipped here, unlike the comment-skipping lookahead of the base
        // handler above, so a comment between `class` and `{` still gets a template.
        if ((parent instanceof JSClass || parent instanceof JSFile || parent instanceof TypeScriptModule) &&
            !isLBrace(PsiTreeUtil.skipWhitespacesForward(at))) {
          // Class expressions are tested before the dialect, so they always get the template whose
          // name and `extends` slot may stay empty.
          if (parent instanceof JSClassExpression) {
            template = CLASS_EXPRESSION_TEMPLATE;
          }
          else if (DialectDetector.isJavaScriptFamily(file)) {
            template = NAMED_TYPE_TEMPLATE;
          }
          else {
            insertWhitespaceIfNeeded(at, context);
          }
        }
      }
      if (template == null && isKeywordWithIdentifierAppended(at, "class")) {
        insertWhitespace(context);
      }
      return template;
    }
  };

  /**
   * The first element of the returned pair is the gray tail text shown after the keyword in the
   * lookup. It mirrors what the paired handler's template will insert. Keywords without a case,
   * and cases whose conditions fail, yield null.
   */
  public static @Nullable Pair<String, InsertHandler<LookupElement>> getAdditionalKeywordElementData(@NotNull JSCompletionKeyword keyword, @NotNull PsiElement context) {
    switch (keyword) {
      case FUNCTION:
        final PsiElement parent = context.getParent();
        String tailText = null;
        // A reference used as a value rather than as a whole statement means a function
        // expression, so the tail omits the name.
        if (parent instanceof JSReferenceExpression && !(parent.getParent() instanceof JSExpressionStatement)) {
          // class A { method() { }.<caret> }
          tailText = " (params) {...}";
        }
        else if (parent != null && DialectDetector.isTypeScript(parent)) {
          // The nearest attribute-list owner decides ambience. An ambient declaration gets a tail
          // without a body, matching FUNCTION_TEMPLATE_NO_BODY.
          final JSAttributeListOwner ambientElement = PsiTreeUtil.getParentOfType(parent, JSAttributeListOwner.class);
          if (ambientElement != null && TypeScriptPsiUtil.isAmbientDeclaration(ambientElement)) {
            tailText = " name(params)";
          }
        }
        if (tailText == null) {
          tailText = " name(params) {...}";
        }
        return Pair.create(tailText, FUNCTION_KEYWORD_INSERT_HANDLER);
      case CONST:
        // The arrow-function tail is offered only when the element's dialect is known and supports
        // arrow functions. An unknown dialect gives null.
        final DialectOptionHolder dialect = DialectDetector.dialectOfElement(context);
        return dialect != null && dialect.hasFeature(JSLanguageFeature.ARROW_FUNCTIONS)
               ? Pair.create(" name = (params) => {...}", CONST_ARROW_FUNCTION_INSERT_HANDLER)
               : null;
      case DEFER:
        // `defer` and `source` get the import tail only when the completion element sits in an
        // imported binding.
        return context.getParent() instanceof ES6ImportedBinding ? Pair.create(" * as name from \"module\"", DEFER_IMPORT_INSERT_HANDLER) : null;
      case SOURCE:
        return context.getParent() instanceof ES6ImportedBinding ? Pair.create(" name from \"module\"", SOURCE_IMPORT_INSERT_HANDLER) : null;
      case WITH:
        // No extra data is given for `with` right after an import, so no parens-and-block template
        // is offered there.
        return JSCompletionUtil.isImmediatelyAfterImport(context.getParent()) ? null :
               Pair.create(" (obj) {...}", STATEMENT_WITH_PARENS_AND_BLOCK_INSERT_HANDLER);
      case SWITCH:
        return Pair.create(" (obj) {...}", STATEMENT_WITH_PARENS_AND_BLOCK_INSERT_HANDLER);
      case CATCH:
        return Pair.create(" (e) {...}", CATCH_BLOCK_INSERT_HANDLER);
      case CLASS:
        final PsiElement parent1 = context.getParent();
        tailText = parent1 instanceof JSReferenceExpression && !(parent1.getParent() instanceof JSExpressionStatement)
                   ? " {...}"
                   // class A { static method() { class B {} }.<caret> }
                   : " name {...}";
        return Pair.create(tailText, CLASS_KEYWORD_INSERT_HANDLER);
      case REQUIRE:
        // The tail has no leading space because REQUIRE_ARG_TEMPLATE begins directly with `(`.
        return Pair.create("('module')", TS_REQUIRE_INSERT_HANDLER);
      case INTERFACE:
        return Pair.create(" name {}", INTERFACE_KEYWORD_INSERT_HANDLER);
      case ENUM:
        return Pair.create(" name {}", ENUM_KEYWORD_INSERT_HANDLER);
    }
    return null;
  }

  /**
   * Compares by identity against the shared handler instances. It returns false for the block,
   * `defer` and `source` handlers, which are not in this list.
   */
  @TestOnly
  public static boolean isKeywordTemplateInsertHandler(InsertHandler<LookupElement> handler) {
    return handler == FUNCTION_KEYWORD_INSERT_HANDLER ||
           handler == CONST_ARROW_FUNCTION_INSERT_HANDLER ||
           handler == STATEMENT_WITH_PARENS_AND_BLOCK_INSERT_HANDLER ||
           handler == CATCH_BLOCK_INSERT_HANDLER ||
           handler == CLASS_KEYWORD_INSERT_HANDLER ||
           handler == TS_REQUIRE_INSERT_HANDLER ||
           handler == INTERFACE_KEYWORD_INSERT_HANDLER ||
           handler == ENUM_KEYWORD_INSERT_HANDLER;
  }
}
