// Stand-in for the host platform: a text field for code of a language; the text is plain, its document is made by the creator when asked.
package com.intellij.ui;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class LanguageTextField extends JPanel {
  /** Makes the document that holds [value] as code of [language]. */
  public interface DocumentCreator {
    Document createDocument(String value, Language language, Project project);
  }

  private final JTextField myTextField;
  private final Language myLanguage;
  private final Project myProject;
  private final DocumentCreator myDocumentCreator;

  public LanguageTextField(Language language, Project project, String value, DocumentCreator documentCreator) {
    super(new BorderLayout());
    myTextField = new JTextField(value);
    add(myTextField, BorderLayout.CENTER);
    myLanguage = language;
    myProject = project;
    myDocumentCreator = documentCreator;
  }

  public String getText() {
    return myTextField.getText();
  }

  /** The document of the field's text as code. */
  public Document getDocument() {
    // A new document on every call here; IntelliJ's field keeps one document.
    return myDocumentCreator.createDocument(getText(), myLanguage, myProject);
  }
}
