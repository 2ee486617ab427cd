// Stand-in for the host platform: text fields with completion.
package com.intellij.util.textCompletion;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.ui.LanguageTextField;

public final class TextCompletionUtil {
  /** The completion provider of a document made by a [DocumentWithCompletionCreator]. */
  public static final Key<TextCompletionProvider> COMPLETING_TEXT_FIELD_KEY = Key.create("COMPLETING_TEXT_FIELD_KEY");

  private TextCompletionUtil() {
  }

  /** Makes documents that keep [provider] for their completion. */
  public static class DocumentWithCompletionCreator implements LanguageTextField.DocumentCreator {
    private final TextCompletionProvider myProvider;

    /** [autoPopup]: whether the list shows by itself while typing; there is no popup here. */
    public DocumentWithCompletionCreator(TextCompletionProvider provider, boolean autoPopup) {
      myProvider = provider;
    }

    @Override
    public Document createDocument(String value, Language language, Project project) {
      DocumentImpl document = new DocumentImpl(value);
      document.putUserData(COMPLETING_TEXT_FIELD_KEY, myProvider);
      return document;
    }
  }
}
