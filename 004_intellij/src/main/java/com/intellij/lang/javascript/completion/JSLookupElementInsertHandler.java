package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The insert handler of a JavaScript completion item: the name goes in as {@link JSInsertHandler} puts
 * it, then the item's own action runs.
 */
public class JSLookupElementInsertHandler extends JSInsertHandler {
  private final @Nullable Runnable myInsertHandlerAction;
  private boolean myForceQualify;

  public JSLookupElementInsertHandler(boolean insertAsIndexer, @Nullable Runnable insertHandlerAction) {
    super(insertAsIndexer);
    myInsertHandlerAction = insertHandlerAction;
  }

  public void setForceQualify(boolean forceQualify) {
    myForceQualify = forceQualify;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    // The name goes in first, so the item's action sees the document with the name already
    // inserted.
    super.handleInsert(context, item);
    // With no action, only the name is inserted.
    if (myInsertHandlerAction != null) myInsertHandlerAction.run();
  }
}
