/*
 * Decides how JavaScript, TypeScript, JSDoc and embedded XML elements are split into words for
 * spellchecking. getTokenizer first asks registered JSSpellcheckerProvider extensions, then runs a
 * chain of type checks. Each check either suppresses checking with EMPTY_TOKENIZER, picks one of
 * the four tokenizers held in fields, or falls through to the base strategy. The literal tokenizer
 * maps decoded escape sequences back to source offsets, so reported words line up with the
 * original text.
 */
package com.intellij.lang.javascript.highlighting;

import com.intellij.codeInsight.completion.HtmlCompletionContributor;
import com.intellij.json.psi.impl.JSStringLiteralEscaper;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecmal4.JSAttribute;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocDescription;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.spellchecker.inspections.CommentSplitter;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.spellchecker.inspections.PlainTextSplitter;
import com.intellij.spellchecker.inspections.TextSplitter;
import com.intellij.spellchecker.tokenizer.EscapeSequenceTokenizer;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class JSSpellcheckingStrategy extends SpellcheckingStrategy {
  private final Tokenizer<JSLiteralExpression> myLiteralTokenizer = new JSLiteralTokenizer();
  private final Tokenizer<JSProperty> myPropertyTokenizer = new MyPropertyTokenizer();
  private final Tokenizer<JSNamedElement> myAttributeValueTokenizer = new MyAttributeValueTokenizer();
  private final Tokenizer<PsiElement> myDescriptionTokenizer = new MyDescriptionTokenizer();

  @NotNull
  @Override
  public Tokenizer getTokenizer(final PsiElement e) {
    // The first provider that returns a non-null tokenizer wins, so extensions take precedence
    // over every rule below.
    for (final JSSpellcheckerProvider provider : JSSpellcheckerProvider.EP.getExtensions()) {
      final Tokenizer tokenizer = provider.getTokenizer(e);
      if (tokenizer != null) {
        return tokenizer;
      }
    }
    if (e instanceof TypeScriptFunctionType) return EMPTY_TOKENIZER;
    if (e instanceof TypeScriptModule) {
      final PsiElement identifier = ((TypeScriptModule)e).getNameIdentifier();
      if (identifier instanceof JSLiteralExpression) return EMPTY_TOKENIZER;

    }
    PsiElement parent = e.getParent();
    // A function expression whose parent owns a name identifier is not checked as a whole.
    if (e instanceof JSFunctionExpression && parent instanceof PsiNameIdentifierOwner) {
      return EMPTY_TOKENIZER;
    }
    if (e instanceof JSLiteralExpression) {
      if (e instanceof JSXmlLiteralExpression) return EMPTY_TOKENIZER;
      // Only a literal that sits directly in the argument list of a require call matches; literals
      // nested deeper are still checked.
      if (parent instanceof JSArgumentList && parent.getParent() instanceof JSCallExpression && ((JSCallExpression)parent.getParent()).isRequireCall()) {
        return EMPTY_TOKENIZER; // don't spellcheck paths
      }

      return myLiteralTokenizer;
    }

    if (e instanceof JSAttribute) {
      PsiReference reference = e.getReference();
      // An attribute whose reference resolves is not checked; an unresolved one falls through to
      // the base strategy.
      if (reference != null && reference.resolve() != null) return EMPTY_TOKENIZER;
    }
    else if ((e instanceof JSProperty) || e instanceof TypeScriptPropertySignature) {
      final PsiElement node = ((JSNamedElement)e).getNameIdentifier();
      // Only names containing a quote character reach these tokenizers; unquoted names fall
      // through to the base strategy.
      if (node != null && (node.textContains('\'') || node.textContains('"'))) {
        String text = node.getText();

        // The raw name text is tested; if it is not a Java identifier, TextSplitter is used
        // instead of the identifier splitter.
        if (!StringUtil.isJavaIdentifier(text)) {
          return myAttributeValueTokenizer;
        }
        return myPropertyTokenizer;
      }
    }
    else if (e instanceof JSDefinitionExpression) {
      return EMPTY_TOKENIZER;
    }
    else if (e instanceof JSQualifiedNamedElement) {
      JSQualifiedNamedElement attribute = (JSQualifiedNamedElement)e;
      PsiElement node = attribute.getNameIdentifier();
      // Dotted names such as a.b.c are split with TextSplitter; undotted ones fall through to the
      // base strategy.
      if (node != null && node.textContains('.')) {
        return myAttributeValueTokenizer;
      }
    }
    else if (e instanceof XmlAttributeValue) {
      // Values for which HTML completion offers specific choices are not checked. The cast
      // requires the value's parent to be an XmlAttribute.
      if (HtmlCompletionContributor.addSpecificCompletions((XmlAttribute)parent).length > 0) {
        return EMPTY_TOKENIZER;
      }
    }
    else if (e instanceof XmlText) {
      return TEXT_TOKENIZER;
    }
    else if (e.getNode().getElementType() == JSDocTokenTypes.DOC_COMMENT_DATA && e.getParent() instanceof JSDocDescription) {
      return myDescriptionTokenizer;
    }
    else if (e instanceof JSDocComment) {
      // The doc comment node itself yields nothing, while its description tokens are matched
      // individually by the branch above.
      return EMPTY_TOKENIZER;
    }

    return super.getTokenizer(e);
  }

  /**
   * Strips the surrounding quotes and checks the rest as an identifier, with offset 1 placing the
   * range just after the opening quote. For example, 'fooBar' becomes fooBar at offset 1 and is
   * split into foo and Bar.
   */
  private static class MyPropertyTokenizer extends Tokenizer<JSProperty> {
    @Override
    public void tokenize(@NotNull final JSProperty property, @NotNull final TokenConsumer consumer) {
      final PsiElement nameIdentifier = property.getNameIdentifier();
      if (nameIdentifier != null) {
        String text = StringUtil.unquoteString(nameIdentifier.getText());
        consumer.consumeToken(nameIdentifier, text, true, 1, TextRange.allOf(text), IdentifierSplitter.getInstance());
      }
    }
  }

  private static class MyAttributeValueTokenizer extends Tokenizer<JSNamedElement> {
    @Override
    public void tokenize(@NotNull final JSNamedElement property, @NotNull final TokenConsumer consumer) {
      final PsiElement nameIdentifier = property.getNameIdentifier();
      // The whole name identifier text is consumed, including any quotes, and split with
      // TextSplitter.
      if (nameIdentifier != null) consumer.consumeToken(nameIdentifier, true, TextSplitter.getInstance());
    }
  }

  public static class JSLiteralTokenizer extends EscapeSequenceTokenizer<JSLiteralExpression> {
    @Override
    public void tokenize(@NotNull JSLiteralExpression element, @NotNull TokenConsumer consumer) {
      // A literal that carries injected language files is skipped entirely.
      if (element instanceof PsiLanguageInjectionHost &&
          InjectedLanguageManager.getInstance(element.getProject()).getInjectedPsiFiles(element) != null) return;

      if (shouldNotCheckLiteral(element)) return;

      // In a template with substitutions, only the literal pieces are checked, so `a ${b} c`
      // yields the ranges around ${b} and never the expression itself.
      if (element instanceof JSStringTemplateExpression && ((JSStringTemplateExpression)element).getArguments().length > 0) {
        for (TextRange range : ((JSStringTemplateExpression)element).getStringRanges()) {
          consumeRange(element, range, consumer);
        }
      }
      else {
        // Without substitutions, the range between the quotes or backticks is checked.
        final TextRange textRange = JSStringUtil.getStringLiteralOrTemplateUnquotedRange(element.getText());
        consumeRange(element, textRange, consumer);
      }
    }

    private static void consumeRange(JSLiteralExpression element, TextRange textRange, TokenConsumer consumer) {
      String text = textRange.substring(element.getText());

      // When a backslash is present, escapes are decoded into chars, and sourceOffsets records
      // where each decoded character came from. processTextWithOffsets combines these with the
      // range start to map words back onto the element. For example, don\'t decodes to don't.
      if (text.contains("\\")) {
        final StringBuilder chars = new StringBuilder();
        JSStringLiteralEscaper.SourceOffsets sourceOffsets = new JSStringLiteralEscaper.SourceOffsets();
        JSStringLiteralEscaper.parseStringCharacters(
          text, chars, sourceOffsets, element.isRegExpLiteral(), element instanceof JSStringTemplateExpression
        );

        processTextWithOffsets(element, consumer, chars, sourceOffsets.toOffsetArray(), textRange.getStartOffset());
      }
      else {
        // With no escapes, the range is checked in place against the element's full text.
        consumer.consumeToken(element, element.getText(), false, 0, textRange, PlainTextSplitter.getInstance());
      }
    }

    protected boolean shouldNotCheckLiteral(@NotNull JSLiteralExpression element) {
      // Unquoted literals are skipped, as are those shorter than 3 characters. For example, "" has
      // length 2 and is skipped, while "a" has length 3 and is checked.
      return !element.isQuotedLiteral() || element.getTextLength() < 3;
    }
  }
  
  /**
   * JSDoc description text is split with comment rules, so the whole token is checked as prose.
   */
  private static class MyDescriptionTokenizer extends Tokenizer<PsiElement> {
    public void tokenize(@NotNull final PsiElement element, @NotNull final TokenConsumer consumer) {
      consumer.consumeToken(element, CommentSplitter.getInstance());
    }
  }
}
