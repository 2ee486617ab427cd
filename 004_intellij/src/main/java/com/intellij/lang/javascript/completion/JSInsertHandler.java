package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completes a chosen name: a function gets its parentheses, and a name that is no identifier is put
 * into an index access, so {@code obj.'a-b'} becomes {@code obj['a-b']}.
 */
public class JSInsertHandler implements InsertHandler<LookupElement> {
  public static final Key<ForcedCompleteFunctionType> FORCED_COMPLETE_FUNCTION = Key.create("js.forced.complete.function");
  public static final JSInsertHandler DEFAULT = new JSInsertHandler(false);
  /**
   * For a name that is no identifier: turns `.name` into an index access, then adds parentheses as
   * DEFAULT does.
   */
  public static final JSInsertHandler DEFAULT_AS_INDEXER = new JSInsertHandler(true);

  private final boolean myAsIndexer;

  protected JSInsertHandler(boolean asIndexer) {
    myAsIndexer = asIndexer;
  }

  public enum ForcedCompleteFunctionType { EMPTY_PARAMETERS, WITH_PARAMETERS }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    // The index rewrite comes first, so the parentheses go after the moved tail offset.
    if (myAsIndexer) insertAsIndexer(context);
    insertBracesIfNeeded(context, item.getPsiElement(), item.getUserData(FORCED_COMPLETE_FUNCTION));
  }

  /** Quoted names and computed names such as {@code [Symbol.iterator]} can only be reached through an index access. */
  public static boolean isIndexer(@NotNull String name) {
    return StringUtil.isQuotedString(name) || name.startsWith("[");
  }

  public static void handleInsertForAllCarets(@NotNull InsertionContext context, @NotNull LookupElement item) {
    item.handleInsert(context);
  }

  /** Adds the parentheses of a function, as forced by the merged candidates or else as the element is declared. */
  public static void insertBracesIfNeeded(@NotNull InsertionContext context,
                                          @Nullable PsiElement element,
                                          @Nullable ForcedCompleteFunctionType forcedType) {
    // A type forced on the item wins over how the element is declared.
    ForcedCompleteFunctionType type = forcedType != null ? forcedType : switch (JSLookupElementInfo.calcFunctionType(element)) {
      case NOT_FUNCTION -> null;
      case FUNCTION_NO_ARGS -> ForcedCompleteFunctionType.EMPTY_PARAMETERS;
      case FUNCTION_WITH_ARGS -> ForcedCompleteFunctionType.WITH_PARAMETERS;
    };
    if (type == null) return;
    // Without parameters the caret goes past the parentheses, else between them.
    insertBracesIfNeeded(context, type == ForcedCompleteFunctionType.EMPTY_PARAMETERS ? 2 : 1);
  }

  /**
   * Puts {@code ()} after the name and moves the caret that far past the name; where a call's
   * parenthesis already follows, the caret only goes into it.
   */
  public static void insertBracesIfNeeded(@NotNull InsertionContext context, int caretShift) {
    Document document = context.getDocument();
    int tail = context.getTailOffset();
    CharSequence text = document.getCharsSequence();
    // A '(' right after the name: nothing is inserted and the caret goes just inside it, e.g.
    // `foo(x)` with the caret before x.
    if (tail < text.length() && text.charAt(tail) == '(') {
      caretShift = 1;
    }
    else {
      document.insertString(tail, "()");
    }
    // Shift 2 puts the caret after "()", 1 between the parentheses.
    context.getEditor().getCaretModel().moveToOffset(tail + caretShift);
  }

  private static void insertAsIndexer(@NotNull InsertionContext context) {
    Document document = context.getDocument();
    int start = context.getStartOffset();
    int tail = context.getTailOffset();
    // Only when a '.' directly precedes the name; at the document start or without a dot nothing
    // changes.
    if (start == 0 || document.getCharsSequence().charAt(start - 1) != '.') return;
    String name = document.getCharsSequence().subSequence(start, tail).toString();
    // A computed name brings its own brackets.
    String indexer = name.startsWith("[") ? name : "[" + name + "]";
    // The dot is replaced too, so `obj.'a-b'` becomes `obj['a-b']`.
    document.replaceString(start - 1, tail, indexer);
    // The tail moves to the end of the new text: name at 4, dot at 3, "['a-b']" of length 7 gives
    // tail 10.
    context.setTailOffset(start - 1 + indexer.length());
  }
}
