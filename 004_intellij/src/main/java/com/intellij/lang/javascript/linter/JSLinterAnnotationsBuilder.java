package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.javascript.linter.JSLinterWithInspectionExternalAnnotator.HighlightingGranularity;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.io.URLUtil;
import com.intellij.xml.util.XmlStringUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLinterAnnotationsBuilder {
  @NotNull private final PsiFile myFile;
  @NotNull private final JSLinterAnnotationResult myResult;
  @NotNull private final AnnotationHolder myHolder;
  @NotNull private final HighlightDisplayKey myKey;
  @NotNull private final UntypedJSLinterConfigurable myConfigurable;
  @Nls @NotNull private final String myPrefix;
  @NotNull private final Class<? extends JSLinterInspection> myInspectionClass;
  @NotNull private final JSLinterStandardFixes myStandardFixes;
  @Nullable private Icon myDefaultFileLevelErrorIcon;
  /**
   * With the default of 1, calcErrorOffsetInDocument takes its quick path and counts a tab as one
   * column.
   */
  private int myTabSize = 1;
  /**
   * Defaults to none: an error without a column then starts at the line end, and one without an
   * end position gets a one-character range.
   */
  @NotNull private JSLinterWithInspectionExternalAnnotator.HighlightingGranularity myHighlightingGranularity;

  public JSLinterAnnotationsBuilder(@NotNull PsiFile file,
                                    @NotNull JSLinterAnnotationResult annotationResult,
                                    @NotNull AnnotationHolder holder,
                                    @NotNull UntypedJSLinterConfigurable configurable,
                                    @Nls @NotNull String errorPrefix,
                                    @NotNull Class<? extends JSLinterInspection> inspectionClass,
                                    @NotNull JSLinterStandardFixes fixes) {
    myFile = file;
    myResult = annotationResult;
    myHolder = holder;
    // Serves both as the key of every annotation and as the ID that suppressors are asked about.
    myKey = JSLinterInspection.getHighlightDisplayKeyByClass(inspectionClass);
    myConfigurable = configurable;
    myPrefix = errorPrefix;
    myInspectionClass = inspectionClass;
    myStandardFixes = fixes;
    myHighlightingGranularity = JSLinterWithInspectionExternalAnnotator.HighlightingGranularity.none;
  }

  @NotNull
  public JSLinterAnnotationsBuilder setTabSize(final int tabSize) {
    myTabSize = tabSize;
    return this;
  }

  public void apply() {
    // Without a document there are no line offsets to map positions onto, so nothing is annotated.
    final Document doc = PsiDocumentManager.getInstance(myFile.getProject()).getDocument(myFile);
    if (doc == null) {
      return;
    }

    InspectionProjectProfileManager projectProfileManager = InspectionProjectProfileManager.getInstance(myFile.getProject());
    SeverityRegistrar registrar = projectProfileManager.getSeverityRegistrar();
    EditorColorsScheme colorsScheme = myResult.getColorsScheme();
    // Captures the scheme and registrar once, so each error's text attributes are looked up by its
    // own severity.
    Function<HighlightSeverity, TextAttributes> severityTextAttributesProvider =
      (Function<HighlightSeverity, TextAttributes>)severity -> JSLinterUtil.getTextAttributes(colorsScheme, registrar, severity);
    List<JSLinterError> errors = myResult.getErrors();
    // The loop below annotates only the list returned here, built with a limit of 10, not the full
    // error list.
    List<JSLinterError> errorsToShow = JSLinterUtil.limitErrorsAtTheSamePosition(errors, 10);

    if (myHolder.isBatchMode()) {
      if (myResult.hasFileLevelInfo()) {
        JSLinterFileLevelAnnotation fileLevelError = myResult.getFileLevelError();
        JSLinterError globalLinterError = new JSLinterError(1, 1, fileLevelError.getMessage(), null, fileLevelError.getSeverity());
        List<IntentionAction> fixes =
          fileLevelError.getFixes().createListForError(myResult.getConfigFile(), myConfigurable, globalLinterError);
        createAnnotation(doc, globalLinterError, severityTextAttributesProvider, fixes, myKey, null);
      }
    }
    else {
      // A null annotation here clears any notification left from an earlier run for this file and
      // inspection.
      JSLinterFileLevelAnnotation annotation = createFileLevelAnnotation();
      applyFileLevelAnnotation(annotation);
    }

    for (JSLinterError error : errorsToShow) {
      // The problem-group function is optional; without it each annotation gets a null group.
      final Function<? super JSLinterErrorBase, ? extends ProblemGroup> getProblemGroup = myStandardFixes.getProblemGroup();
      final ProblemGroup problemGroup = getProblemGroup != null ? getProblemGroup.fun(error) : null;
      final List<IntentionAction> fixes = myStandardFixes.createListForError(myResult.getConfigFile(), myConfigurable, error);
      createAnnotation(doc, error, severityTextAttributesProvider, fixes, myKey, problemGroup);
    }
  }

  @Nullable
  private JSLinterFileLevelAnnotation createFileLevelAnnotation() {
    JSLinterFileLevelAnnotation error = myResult.getFileLevelError();
    if (null != error) {
      error.prefix(myPrefix);
      if (null == error.getIcon()) {
        error.withIcon(myDefaultFileLevelErrorIcon);
      }

      JSLinterStandardFixes fixes =
        new JSLinterStandardFixes().setShowEditSettings(false)
          .setOtherFixes(error.getFixes().createList(myResult.getConfigFile(), myConfigurable))
          .setEditConfig(false);
      JSLinterFileLevelAnnotation copy = new JSLinterFileLevelAnnotation(error.getIcon(), error.getMessage(), error.getSeverity(), fixes);

      if (error.getShortMessage() != null) {
        copy.setShortMessage(error.getShortMessage());
      }
      error = copy;
    }
    return error;
  }

  /**
   * Null clears the notification, anything else replaces it; both are keyed by project, inspection
   * class and virtual file.
   */
  protected void applyFileLevelAnnotation(@Nullable JSLinterFileLevelAnnotation annotation) {
    if (null != annotation) {
      JSLinterEditorNotifications.setNotification(myFile.getProject(), myInspectionClass, myFile.getVirtualFile(), annotation);
    }
    else {
      JSLinterEditorNotifications.clearNotification(myFile.getProject(), myInspectionClass, myFile.getVirtualFile());
    }
  }

  private void createAnnotation(@NotNull Document document,
                                @NotNull final JSLinterError linterError,
                                @NotNull Function<? super HighlightSeverity, ? extends TextAttributes> severityTextAttributesProvider,
                                @NotNull List<? extends IntentionAction> fixes,
                                @NotNull HighlightDisplayKey key,
                                @Nullable ProblemGroup problemGroup) {
    final int errorLine = linterError.getLine() - 1;
    final int errorColumn = linterError.getColumn() == -1 ? -1 : linterError.getColumn() - 1;
    final int errorEndLine = linterError.getEndLine() == -1 ? -1 : linterError.getEndLine() - 1;
    final int errorEndColumn = linterError.getEndColumn() == -1 ? -1 : linterError.getEndColumn() - 1;

    if ((errorLine < 0) || (errorLine >= document.getLineCount())) { // Skip invalid line numbers
      return;
    }

    final TextRange range = calculateAnnotationRange(document, errorLine, errorColumn, errorEndLine, errorEndColumn);
    // Null means the start offset was invalid or the problem is suppressed at that element.
    if (range == null) {
      return;
    }

    // Only the first line of the description goes into the message: prefix "P: ", description
    // "Missing semicolon\nsee docs" and code "semi" give "P: Missing semicolon (semi)". An empty
    // description yields an empty first line rather than null.
    @NlsSafe String firstLine = StringUtil.notNullize(ArrayUtil.getFirstElement(StringUtil.splitByLines(linterError.getDescription())));
    String message = myPrefix + firstLine;
    String errorCode = linterError.getCode();
    if (errorCode != null) {
      message += " (" + errorCode + ")";
    }

    final HighlightSeverity highSeverity =
      JSLinterInspection.getSeverityForError(linterError.getLinterSeverity(), myFile, myInspectionClass);
    TextAttributes severityTextAttributes = severityTextAttributesProvider.fun(highSeverity);
    // Escaped before getTooltip adds anchors, so the generated link markup itself stays unescaped.
    String description = XmlStringUtil.escapeString(linterError.getDescription());
    String tooltip = getTooltip(myPrefix, description, linterError.getCode());

    // True when the range starts at the line end, as for a missing column without line
    // granularity.
    final boolean afterEndOfLine = range.getStartOffset() == document.getLineEndOffset(errorLine);
    JSLinterUtil
      .createAnnotation(myHolder, highSeverity, severityTextAttributes, range, message, tooltip, afterEndOfLine, fixes, key, problemGroup);
  }

  @NotNull
  private static @NlsContexts.Tooltip String getTooltip(@Nls String prefix, @Nls String description, @Nullable String code) {
    @Nls StringBuilder messageBuilder = new StringBuilder();
    messageBuilder.append("<html>").append(prefix);

    String safeHtmlMessage = addLinksForUrls(description);

    if (StringUtil.contains(description, "\n")) {
      messageBuilder.append("<br>").append("<pre>").append(safeHtmlMessage).append("</pre>");
    }
    else {
      messageBuilder.append(safeHtmlMessage);
    }
    if (code != null) {
      messageBuilder.append(" (")
        .append(code)
        .append(")");
    }
    messageBuilder.append("</html>");
    return messageBuilder.toString();
  }

  /**
   * Returns the range to highlight, or null when no valid start offset exists or a suppressor
   * covers the element at the start.
   */
  private TextRange calculateAnnotationRange(@NotNull Document document,
                                             int errorLine,
                                             int errorColumn,
                                             int errorEndLine,
                                             int errorEndColumn) {
    int highlightStartOffset;
    final int lineEndOffset = document.getLineEndOffset(errorLine);
    final int lineStartOffset = document.getLineStartOffset(errorLine);

    if (errorColumn == -1) {
      // Without a column, line granularity starts at the line's first character; otherwise the
      // start is the line end.
      highlightStartOffset = HighlightingGranularity.line == myHighlightingGranularity ? lineStartOffset : lineEndOffset;
    }
    else {
      highlightStartOffset = calcErrorOffsetInDocument(document, lineStartOffset, lineEndOffset, errorColumn, myTabSize);
      // Keep the start offset within the document text
      highlightStartOffset = Math.min(highlightStartOffset, document.getTextLength() - 1);
    }

    // -1 not a valid index
    if (highlightStartOffset == -1) {
      return null;
    }

    // This element is used both for the suppression check and for element granularity below.
    PsiElement psiElement = myFile.findElementAt(highlightStartOffset);

    if (psiElement != null && psiElement.isValid()) {
      //suppression could be set up at problem base level
      Collection<InspectionSuppressor> suppressors = InspectionProfileEntry.getSuppressors(psiElement);
      for (InspectionSuppressor suppressor : suppressors) {
        // Any single suppressor answering true drops the error.
        if (suppressor.isSuppressedFor(psiElement, myKey.getID())) return null;
      }
    }

    if (HighlightingGranularity.line.equals(myHighlightingGranularity)) {
      // Line granularity ignores columns and end positions and covers the whole line without its
      // line break.
      return new TextRange(lineStartOffset, lineEndOffset);
    }
    else if (errorEndLine == -1 || errorEndColumn == -1) {
      //Create the error annotation around the identifier under the error
      if (HighlightingGranularity.element.equals(myHighlightingGranularity) && psiElement != null && psiElement.isValid()) {
        // For a start inside an injection host, past the host element's start, the injected
        // element at that offset is found and its range mapped back to host offsets.
        if ((psiElement instanceof PsiLanguageInjectionHost ||
             psiElement.getParent() instanceof PsiLanguageInjectionHost) &&
            highlightStartOffset > psiElement.getTextRange().getStartOffset()
        ) {

          InjectedLanguageManager injectedLanguageManager = InjectedLanguageManager.getInstance(psiElement.getProject());

          PsiElement injectedElement = injectedLanguageManager.findInjectedElementAt(myFile, highlightStartOffset);
          if (injectedElement != null) {
            return injectedLanguageManager.injectedToHost(injectedElement, injectedElement.getTextRange());
          }
        }

        // Trims a whitespace element so it starts no earlier than the error line, keeping blank
        // text from earlier lines out of the highlight.
        if (psiElement instanceof PsiWhiteSpace) {
          TextRange range = psiElement.getTextRange();
          return new TextRange(Math.max(lineStartOffset, range.getStartOffset()), range.getEndOffset());
        }

        return psiElement.getTextRange();
      }
      else {
        // Highlight a single character at the error position
        return new TextRange(highlightStartOffset, highlightStartOffset + 1);
      }
    }
    else {
      // An end on a later line is cut to the end of the start line; on the same line the end
      // column is mapped like the start.
      int highlightEndOffset =
        (errorLine != errorEndLine) ? lineEndOffset
                                    : calcErrorOffsetInDocument(document, lineStartOffset, lineEndOffset, errorEndColumn, myTabSize);
      // Equal offsets would give an empty range, so one character is added: start and end column 3
      // yield offsets lineStart+3 to lineStart+4.
      if (highlightStartOffset == highlightEndOffset) {
        highlightEndOffset++;
      }

      final int textLength = document.getTextLength();
      // Clamped so the extra character cannot run past the document end.
      if (highlightEndOffset > textLength) {
        highlightEndOffset = textLength;
      }

      return new TextRange(highlightStartOffset, highlightEndOffset);
    }
  }

  /**
   * Maps a zero-based column to an offset within the line, never past its end. With tabSize > 1 it
   * walks characters, counting a tab as tabSize columns, until the line ends or the count reaches
   * the column; for "\tx" with tabSize 4, column 4 stops after the tab at offset lineStart+1. A
   * column inside a tab, such as 2 here, also lands after the tab. A negative column returns
   * lineStartOffset on both paths.
   */
  private static int calcErrorOffsetInDocument(@NotNull Document document, int lineStartOffset, int lineEndOffset, int errorColumn, int tabSize) {
    int column;

    if (tabSize > 1) {
      int docCursorOffset = lineStartOffset;
      column = 0;
      CharSequence docText = document.getCharsSequence();

      while ((docCursorOffset < lineEndOffset) && (column < errorColumn)) {
        if (docText.charAt(docCursorOffset) == '\t') {
          column += tabSize;
        }
        else {
          column++;
        }

        docCursorOffset++;
      }

      return docCursorOffset;
    }
    else {
      // Simple and quick way where tabs do not matter
      if (errorColumn < 0) {
        return lineStartOffset;
      }
      // Plain addition capped at the line end: column 40 on a 10-character line gives the line end
      // offset.
      return Math.min(lineStartOffset + errorColumn, lineEndOffset);
    }
  }

  public JSLinterAnnotationsBuilder setDefaultFileLevelErrorIcon(@Nullable Icon defaultFileLevelErrorIcon) {
    myDefaultFileLevelErrorIcon = defaultFileLevelErrorIcon;
    return this;
  }

  public JSLinterAnnotationsBuilder setHighlightingGranularity(@NotNull HighlightingGranularity highlightingGranularity) {
    myHighlightingGranularity = highlightingGranularity;
    return this;
  }
  
  /**
   * Replaces each URL match with an anchor using the URL as both href and text, copying the text
   * between matches unchanged; text that cannot hold a URL is returned as is.
   */
  private static String addLinksForUrls(@NotNull String message) {
    if (!URLUtil.canContainUrl(message)) {
      return message;
    }
    
    StringBuilder r = new StringBuilder();
    
    Matcher m = URLUtil.URL_PATTERN.matcher(message);
    int pos = 0;
    
    while (m.find()) {
      String url = MessageFormat.format("<a href=\"{0}\">{0}</a>", m.group());
      r.append(message, pos, m.start()).append(url);
      pos = m.end();
    }
    // Copies the text after the last match, or the whole message when nothing matched.
    if (pos < message.length()) {
      r.append(message, pos, message.length());
    }
    
    return r.toString();
  }
}
