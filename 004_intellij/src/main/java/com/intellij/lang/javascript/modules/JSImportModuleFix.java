/*
 * Offers a quick fix that adds an import or require for an unresolved name by running the executor
 * of one import candidate. It can be reached as an intention (isAvailable, then invoke with an
 * editor) or as an inspection fix (invoke with start and end elements). Both paths go through
 * invokeAction, which runs the candidate and restarts highlighting of the file. The hint mode is
 * fixed at construction and cleared once the fix runs; it decides whether showHint shows a popup
 * and whether that popup shows the import text or the element's name. The import text is computed
 * lazily and shared by the hint and the menu label.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.PriorityAction;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.HintAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.ide.IdeBundle;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.ecmascript6.ES6QualifiedNamedElementRenderer;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.imports.JSImportAction;
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSImportModuleFix extends LocalQuickFixOnPsiElement implements ImportJSModuleBaseFix, LocalQuickFix, HintAction, PriorityAction, Comparable<IntentionAction> {

  @NotNull
  private final NotNullLazyValue<String> myInsertedText;
  @NotNull
  protected final JSImportCandidateWithExecutor myCandidate;
  /**
   * Volatile so that the NO_HINT written by invokeAction is seen by later showHint calls made on
   * another thread.
   */
  private volatile HintMode myHintMode;

  public JSImportModuleFix(@NotNull PsiElement node, @NotNull JSImportCandidateWithExecutor descriptor, @NotNull HintMode hintMode) {
    super(node);
    myCandidate = descriptor;
    myHintMode = hintMode;
    // Lazy, so the candidate builds its import text at most once, and only when the label or a
    // SINGLE-mode hint needs it.
    myInsertedText = NotNullLazyValue.createValue(myCandidate::getImportText);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
    // The fix is offered only while the start element is still valid, the candidate still has a
    // descriptor, and the element is in a place where an import may be added.
    return isAvailable() && myCandidate.getDescriptor() != null && JSImportAction.isValidImportPlace(getStartElement());
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
    ApplicationManager.getApplication().assertWriteAccessAllowed();

    PsiElement element = getStartElement();
    if (element != null) {
      invokeAction(element);
    }
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile psiFile,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    invokeAction(startElement);
  }

  private void invokeAction(@NotNull PsiElement element) {
    ApplicationManager.getApplication().assertWriteAccessAllowed();

    // Cleared before executing, so showHint returns false from now on and this fix never pops its
    // hint again after it has been applied.
    myHintMode = HintMode.NO_HINT;

    PsiFile file = element.getContainingFile();
    myCandidate.execute();
    // Restarts analysis of the file so the reference that was just imported is checked again.
    DaemonCodeAnalyzer.getInstance(file.getProject()).restart(file, this);
  }

  /**
   * Builds an in-memory JavaScript PSI file named dummy.js from the given text.
   */
  public static PsiFile createDummyFile(Project project, String text) {
    final PsiFileFactory factory = PsiFileFactory.getInstance(project);
    return factory.createFileFromText("dummy.js", JavaScriptFileType.INSTANCE, text);
  }

  @Override
  public boolean showHint(@NotNull Editor editor) {
    if (myHintMode == HintMode.NO_HINT) {
      return false;
    }
    PsiElement element = myCandidate.getElement();
    String text = getHintText(element);
    // The last argument is true only in MULTI mode, that is, when several candidates were found.
    return JSImportHintKt.showImportHint(myCandidate.getName(), getStartElement(), editor, text, myHintMode == HintMode.MULTI);
  }

  private String getHintText(@Nullable PsiElement element) {
    // SINGLE shows the exact text that will be inserted. MULTI shows the qualified name of a JS
    // element, or the bare candidate name when the element is not a JSElement or is null.
    if (myHintMode == HintMode.SINGLE) {
      return getInsertedText();
    }
    else {
      return element instanceof JSElement
             ? new ES6QualifiedNamedElementRenderer<>().getElementText(element)
             : myCandidate.getName();
    }
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }

  @NotNull
  protected String getQuote() {
    PsiElement element = getStartElement();
    // Falls back to a double quote once the start element is gone.
    return element != null ? JSCodeStyleSettings.getQuote(element) : "\"";
  }

  @Override
  public @NotNull Priority getPriority() {
    return PriorityAction.Priority.TOP;
  }

  private String getInsertedText() {
    return myInsertedText.getValue();
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.inspection.es6.modules.dependencies.family.name");
  }

  @NotNull
  @Nls
  @Override
  public String getText() {
    // Wraps the label in the quote opposite to the code-style quote. With single-quote style,
    // getQuote gives ' and the inserted text is shown inside double quotes.
    String wholeImportWrapQuote = ES6ImportPsiUtil.invertQuote(getQuote());
    return IdeBundle.message("quickfix.text.insert.0", wholeImportWrapQuote + getInsertedText() + wholeImportWrapQuote);
  }

  @Override
  public int compareTo(@NotNull IntentionAction o) {
    if (o instanceof JSImportModuleFix) {
      // Two import fixes are ordered by their candidates. Any other intention is ordered by its
      // menu text.
      return myCandidate.compareTo(((JSImportModuleFix)o).myCandidate);
    }
    return Comparing.compare(getText(), o.getText());
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // No preview is produced for this fix.
    return IntentionPreviewInfo.EMPTY;
  }

  public enum HintMode {
    NO_HINT, SINGLE, MULTI
  }
}
