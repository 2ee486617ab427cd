/*
 * Base for external annotators that run a configured linter on a file. collectInformation runs a
 * chain of guards before asking the subclass for the linter input through createInfo: the
 * inspection must be enabled when on the fly, the file must not be injected and must be accepted
 * by the subclass, and it must be local. A JS or HTML file with several PSI files per document is
 * rejected, and the state must be accepted and the document present and non-blank. doAnnotate
 * passes that input to annotate and clears the file-level notification when the result carries
 * none. Subclasses provide the configuration and inspection classes, the file filter, createInfo,
 * apply and cleanNotification.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSLinterWithInspectionExternalAnnotator<T extends JSLinterState, InitialInfoType> extends
                                                                                                         ExternalAnnotator<InitialInfoType, JSLinterAnnotationResult> {
  /**
   * Set once at construction. When true, collectInformation also requires the inspection to be
   * enabled for the file.
   */
  private final boolean _onTheFly;

  public JSLinterWithInspectionExternalAnnotator(boolean onTheFly) {
    this._onTheFly = onTheFly;
  }

  protected @Nullable String getSettingsConfigurableID() {
    return null;
  }

  /**
   * The default throws UnsupportedOperationException, so only an override can return a
   * configurable.
   */
  protected @Deprecated @NotNull UntypedJSLinterConfigurable createSettingsConfigurable(@NotNull Project project) {
    throw new UnsupportedOperationException();
  }

  protected abstract Class<? extends JSLinterConfiguration<T>> getConfigurationClass();

  protected abstract Class<? extends JSLinterInspection> getInspectionClass();

  protected abstract boolean acceptPsiFile(@NotNull PsiFile psiFile);

  /**
   * The default accepts every state. An override that returns false makes collectInformation
   * return null, so the linter is skipped.
   */
  protected boolean acceptState(@NotNull T state) {
    return true;
  }

  public boolean isOnTheFly() {
    return _onTheFly;
  }

  /**
   * @return null if not ready to process
   */
  protected abstract @Nullable InitialInfoType createInfo(@NotNull PsiFile psiFile, T state, EditorColorsScheme colorsScheme);

  @Override
  public final @Nullable InitialInfoType collectInformation(@NotNull PsiFile psiFile) {
    // This entry point passes no editor, so createInfo receives a null colors scheme.
    return collectInformation(psiFile, null);
  }

  public final @Nullable InitialInfoType collectInformation(@NotNull PsiFile psiFile, @NotNull Editor editor, boolean hasErrors) {
    InitialInfoType initialInfo = collectInformation(psiFile, editor);
    // A null result means the linter will not run on this file, so any editor notification left by
    // this inspection for the file is cleared.
    if (initialInfo == null) {
      JSLinterEditorNotifications.clearNotification(psiFile.getProject(), getInspectionClass(), psiFile.getVirtualFile());
    }
    return initialInfo;
  }

  protected @Nullable InitialInfoType collectInformation(@NotNull PsiFile psiFile, @Nullable Editor editor) {
    Project project = psiFile.getProject();
    // When the inspection is disabled in on-the-fly mode, the inspection's service is also made to
    // stop, besides skipping the file.
    if (isOnTheFly() && !JSLinterInspection.isToolEnabled(project, getInspectionClass(), psiFile)) {
      JSLinterInspection.ensureInspectionServiceStopped(project, getInspectionClass());
      return null;
    }

    // A non-null context marks a file injected into another one. Such files, and files the
    // subclass rejects, are skipped.
    if (psiFile.getContext() != null || !acceptPsiFile(psiFile)) {
      return null;
    }
    VirtualFile vFile = psiFile.getVirtualFile();
    // Files with no virtual file, or outside the local file system, are never linted.
    if (vFile == null || !vFile.isInLocalFileSystem()) {
      return null;
    }
    // The type comes from the file name, not the PSI language. For example, a .html file whose
    // view provider holds several PSI files is skipped here.
    FileType fileType = FileTypeRegistry.getInstance().getFileTypeByFileName(vFile.getNameSequence());
    if ((fileType == JavaScriptFileType.INSTANCE || fileType == HtmlFileType.INSTANCE) &&
        psiFile.getViewProvider() instanceof MultiplePsiFilesPerDocumentFileViewProvider) {
      return null;
    }

    JSLinterConfiguration configuration = JSLinterConfiguration.getInstance(project, getConfigurationClass());
    // The unchecked cast holds only if getConfigurationClass is a configuration of the same T.
    T state = (T)configuration.getExtendedState().getState();

    if (!acceptState(state)) {
      return null;
    }

    Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
    if (document == null) {
      return null;
    }

    String fileContent = document.getText();

    // An empty or whitespace-only document yields null, so blank files are not linted.
    if (StringUtil.isEmptyOrSpaces(fileContent)) {
      return null;
    }
    EditorColorsScheme colorsScheme = editor != null ? editor.getColorsScheme() : null;
    return createInfo(psiFile, state, colorsScheme);
  }

  @Override
  public abstract void apply(@NotNull PsiFile psiFile, @Nullable JSLinterAnnotationResult annotationResult, @NotNull AnnotationHolder holder);

  protected abstract void cleanNotification(@NotNull InitialInfoType info);

  @Override
  @Deprecated
  public @Nullable JSLinterAnnotationResult doAnnotate(@Nullable InitialInfoType collectedInfo) {
    if (collectedInfo == null) {
      return null;
    }
    JSLinterAnnotationResult result = annotate(collectedInfo);
    // The notification is cleared when annotate gave nothing or gave no file-level info, so a
    // stale file-level message does not linger.
    if (result == null || !result.hasFileLevelInfo()) {
      cleanNotification(collectedInfo);
    }
    return result;
  }

  /**
   * The default returns null, so without an override doAnnotate always clears the notification and
   * yields no annotations.
   */
  public @Nullable JSLinterAnnotationResult annotate(@NotNull InitialInfoType input) {
    return null;
  }

  public enum HighlightingGranularity {
    none, line, element
  }
}
