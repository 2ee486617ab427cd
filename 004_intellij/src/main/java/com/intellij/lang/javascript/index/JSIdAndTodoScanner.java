/*
 * Scans a JavaScript file once with a filtering lexer and yields two results from that single
 * pass: the id-index entries and a map from words found in short string literals to the first
 * offset where each appears. calcIdEntries and calcStringLiteralWords both go through scanContent,
 * which runs the lexer via BaseFilterLexerUtil.calcIdEntries only when no JSScanContent is cached
 * on the FileContent. The lexer's start replaces the outer scanner's word map, and advance fills
 * it as a side effect while it reports occurrences. Once both calc methods have read the cached
 * result it is removed from the file content, so they may be called in either order.
 */
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSFlexAdapter;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSLexerUtil;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.psi.util.JSDirectiveCommentLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.impl.cache.impl.BaseFilterLexer;
import com.intellij.psi.impl.cache.impl.BaseFilterLexerUtil;
import com.intellij.psi.impl.cache.impl.IdAndToDoScannerBasedOnFilterLexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import com.intellij.psi.impl.cache.impl.id.IdIndexEntry;
import com.intellij.psi.impl.cache.impl.id.IdTableBuilding;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.SystemProperties;
import com.intellij.util.indexing.FileContent;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.IntPredicate;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class JSIdAndTodoScanner implements IdAndToDoScannerBasedOnFilterLexer {

  /**
   * User-data key that holds the shared scan result between the first and second calc call on the
   * same FileContent.
   */
  private static final Key<JSScanContent> SCAN_CONTENT_KEY = Key.create("js.scan.content");
  /**
   * Inclusive length bounds for string literal words, read from system properties with defaults 4
   * and 50: a 3-character word is dropped, while words of 4 to 50 characters are kept.
   */
  private static final int MIN_WORD_LENGTH = SystemProperties.getIntProperty("idea.js.literal.word.min.length",4);
  private static final int MAX_WORD_LENGTH = SystemProperties.getIntProperty("idea.js.literal.word.max.length",50);

  private final @NotNull DialectOptionHolder myDialectOptionHolder;

  /**
   * Filled by the lexer during a scan and replaced by a fresh map on each start, so it holds only
   * the latest scan's words; it stays null if start never runs, which scanContent checks.
   */
  private Object2IntMap<String> myStringLiteralWords;

  private JSIdAndTodoScanner(@NotNull DialectOptionHolder dialectOptionHolder) {
    myDialectOptionHolder = dialectOptionHolder;
  }

  /**
   * Non-static so that start and advance can write to the enclosing scanner's
   * myStringLiteralWords.
   */
  private final class JSFilterLexer extends BaseFilterLexer {

    private JSFilterLexer(@NotNull DialectOptionHolder dialectOptionHolder, OccurrenceConsumer occurrenceConsumer) {
      super(new JSDirectiveCommentLexer(new JSFlexAdapter(dialectOptionHolder, true)), occurrenceConsumer);
    }

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int state)  {
      myStringLiteralWords = new Object2IntOpenHashMap<>();
      super.start(buffer, startOffset, endOffset, state);
    }

    @Override
    protected IntPredicate getWordCodePointPredicate() {
      // Adds '$' to the word characters, so a name like $scope is scanned as one word instead of
      // being split at the dollar sign.
      return JSFilterLexer::isJsWordCodePoint;
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void advance() {
      // Each branch classifies the current token and picks the search context its words are
      // recorded under; only one branch runs per token.
      IElementType tokenType = myDelegate.getTokenType();

      if (JSKeywordSets.IDENTIFIER_NAMES.contains(tokenType)) {
        // Tokens in IDENTIFIER_NAMES are recorded as a single occurrence covering the whole token
        // rather than split into words.
        addOccurrenceInToken(UsageSearchContext.IN_CODE);
      }
      else if (tokenType == JSTokenTypes.XML_TAG_NAME || tokenType == JSTokenTypes.XML_NAME) {
        scanWordsInToken( UsageSearchContext.IN_CODE, false, false);
      }
      else if (JSTokenTypes.STRING_LITERALS.contains(tokenType) || tokenType == JSTokenTypes.STRING_TEMPLATE_PART) {
        scanWordsInToken( UsageSearchContext.IN_STRINGS | UsageSearchContext.IN_FOREIGN_LANGUAGES, true, false);
        // Only complete string literals, or a template part that fills its whole template, feed
        // the literal word map.
        if (JSTokenTypes.STRING_LITERALS.contains(tokenType) || (tokenType == JSTokenTypes.STRING_TEMPLATE_PART && hasNoInterpolations())) {
          CharSequence charSequence = getTokenSequence();
          // Tokens containing a space, or 4096 characters or longer, are skipped, so only short
          // single-token strings contribute.
          if (!StringUtil.contains(charSequence, " ")) {
            if (charSequence.length() < 4096) {
              String originalText = charSequence.toString();
              String text = JSStringUtil.replaceUnicodeEscapeSequences(originalText);
              // The code treats a different returned instance as the sign that escapes were
              // replaced.
              boolean unicodeFound = !Strings.areSameInstance(text, originalText);
              List<TextRange> words = StringUtil.getWordIndicesIn(text);
              for (TextRange word : words) {
                if (MIN_WORD_LENGTH <= word.getLength() && word.getLength() <= MAX_WORD_LENGTH) {
                  // offsets inside the unescaped text don't match the file, so the token start is used then
                  int wordOffset = unicodeFound ? 0 : word.getStartOffset();
                  // putIfAbsent keeps the first offset seen for a repeated word; with no escapes,
                  // a word at index 1 of a token starting at 120 is stored at 121.
                  myStringLiteralWords.putIfAbsent(word.substring(text), getTokenStart() + wordOffset);
                }
              }
            }
          }
        }
      }
      else if (JSIndexPatternBuilder.Holder.COMMENTS_FOR_INDEXING.contains(tokenType) && !isSourceMapComment(tokenType)) {
        scanWordsInToken( UsageSearchContext.IN_COMMENTS, false, false);
        advanceTodoItemCountsInToken();
      }
      else if (tokenType == JSTokenTypes.XML_ATTR_VALUE) {
        scanWordsInToken( UsageSearchContext.IN_FOREIGN_LANGUAGES | UsageSearchContext.IN_PLAIN_TEXT,
                         tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, false);
      }
      else if (!JSLexerUtil.SKIP_WORDS_SCAN_SET.contains(tokenType)) {
        // Any other token not in the skip set is scanned as plain text.
        scanWordsInToken( UsageSearchContext.IN_PLAIN_TEXT, false, false);
      }

      // The delegate moves on only after the current token is handled, so the token accessors
      // above still refer to it.
      myDelegate.advance();
    }
    
    private boolean isSourceMapComment(@NotNull IElementType tokenType) {
      if (tokenType != JSTokenTypes.END_OF_LINE_COMMENT) return false;

      // Comments shorter than the prefix can't match it, so they are rejected before reading the
      // token text.
      if ((getTokenEnd() - getTokenStart()) < "//# sourceMappingURL=data:application/json;".length()) return false;

      return StringUtil.startsWith(getTokenSequence(), "//# sourceMappingURL=data:application/json;");
    }

    /**
     * True only when a backtick sits directly before and after the token, meaning the part is the
     * whole template; the bounds checks keep a token at the buffer's start or end from reading out
     * of range.
     */
    private boolean hasNoInterpolations() {
      int prevOffset = getTokenStart() - 1;
      int nextOffset = getTokenEnd();
      CharSequence text = getBufferSequence();
      return prevOffset >= 0 && text.charAt(prevOffset) == '`' &&
             nextOffset < text.length() && text.charAt(nextOffset) == '`';
    }

    private static boolean isJsWordCodePoint(int c) {
      return IdTableBuilding.isWordCodePoint(c) || c == '$';
    }
  }

  /**
   * Marks the string-word result as read and drops the cache if the id entries were already read.
   */
  static @NotNull Map<String, Integer> calcStringLiteralWords(@NotNull FileContent inputData) {
    JSScanContent data = scanContent(inputData);
    data.stringLiteralWordsAccessed = true;
    clearCacheIfUsed(data, inputData);
    return data.stringLiteralWords;
  }

  @ApiStatus.Internal
  public static @NotNull Map<IdIndexEntry, Integer> calcIdEntries(@NotNull FileContent inputData) {
    JSScanContent data = scanContent(inputData);
    data.idEntriesAccessed = true;
    clearCacheIfUsed(data, inputData);
    return data.idEntries;
  }

  /**
   * Clears the cache only after both results are taken, so the second call reuses the scan and the
   * result is not kept afterwards.
   */
  private static void clearCacheIfUsed(@NotNull JSScanContent data, @NotNull FileContent inputData) {
    if (data.stringLiteralWordsAccessed && data.idEntriesAccessed) {
      inputData.putUserData(SCAN_CONTENT_KEY, null);
    }
  }

  private static @NotNull JSScanContent scanContent(@NotNull FileContent inputData) {
    JSScanContent v = inputData.getUserData(SCAN_CONTENT_KEY);
    if (v != null) return v;

    JSIdAndTodoScanner idAndTodoScanner = createIdAndTodoScanner(inputData);
    // Running the filter lexer calls JSFilterLexer.start, which sets myStringLiteralWords on this
    // scanner instance.
    Map<IdIndexEntry, Integer> result = BaseFilterLexerUtil.calcIdEntries(inputData, idAndTodoScanner);
    var stringLiteralWords = idAndTodoScanner.myStringLiteralWords;
    // If start never ran, an error is logged and an empty map is used, so callers still get a
    // non-null result.
    if (stringLiteralWords == null) {
      Logger.getInstance(JSIdAndTodoScanner.class).error("JSFilterLexer.start was not called");
      stringLiteralWords = new Object2IntOpenHashMap<>();
    }
    var scanContent = new JSScanContent(result, stringLiteralWords);
    inputData.putUserData(SCAN_CONTENT_KEY, scanContent);
    return scanContent;
  }

  static @NotNull JSIdAndTodoScanner createIdAndTodoScanner(@NotNull FileContent inputData) {
    final Project project = inputData.getProject();
    // Uses the detected dialect when a project exists, and the default language level's dialect
    // when there is no project or detection returns null.
    JSLanguageDialect dialect = Objects.requireNonNullElse(
      project == null ? null : DialectDetector.getLanguageDialect(inputData.getFile(), project),
      JSLanguageLevel.DEFAULT.getDialect());
    return new JSIdAndTodoScanner(dialect.getOptionHolder());
  }

  @Override
  public @NotNull Lexer createLexer(@NotNull OccurrenceConsumer consumer) {
    return new JSFilterLexer(myDialectOptionHolder, consumer);
  }

  @ApiStatus.Internal
  public static int getVersion() {
    // JSIdIndexer reports this value as its index version.
    return 5;
  }

  /**
   * Both scan results plus one read flag per calc method; the flags decide when clearCacheIfUsed
   * drops the cached holder.
   */
  private static final class JSScanContent {
    private final @NotNull Map<IdIndexEntry, Integer> idEntries;
    private final @NotNull Map<String, Integer> stringLiteralWords;
    boolean idEntriesAccessed;
    boolean stringLiteralWordsAccessed;

    JSScanContent(@NotNull Map<IdIndexEntry, Integer> idEntries, @NotNull Map<String, Integer> stringLiteralWords) {
      this.idEntries = idEntries;
      this.stringLiteralWords = stringLiteralWords;
    }
  }
}
