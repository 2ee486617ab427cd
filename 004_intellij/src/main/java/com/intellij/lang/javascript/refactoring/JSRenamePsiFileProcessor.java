/*
 * Renames JavaScript files and, on request, the top-level variable, class or function whose name
 * matches the file. prepareRenaming finds that declaration, derives its new name from the new file
 * name, may ask the user, and adds it to the rename map along with files from JSRenameExtension
 * providers. Those files are stamped with the current PSI modification count under a shared
 * user-data key. While the PSI stays unchanged, findReferences sees that stamp and runs a full
 * reference search instead of the superclass search.
 */
package com.intellij.lang.javascript.refactoring;

import com.intellij.lang.ecmascript6.refactoring.ES6ModuleMemberInfo;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.presentable.Capitalization;
import com.intellij.lang.javascript.presentable.JSNamedElementPresenter;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.refactoring.RefactoringSettings;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenameMatchingDeclarationInFileProcessor;
import com.intellij.refactoring.rename.RenamePsiFileProcessor;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSRenamePsiFileProcessor extends RenamePsiFileProcessor implements RenameMatchingDeclarationInFileProcessor {

  /**
   * When true, every dialog from createRenameDialog starts with preview turned off; the
   * no-argument constructor leaves it false.
   */
  private final boolean myForceHidePreview;

  public JSRenamePsiFileProcessor() {
    this(false);
  }

  public JSRenamePsiFileProcessor(boolean forceHidePreview) {
    myForceHidePreview = forceHidePreview;
  }

  @Override
  public boolean canProcessElement(final @NotNull PsiElement element) {
    if (!(element instanceof JSFile)) return false;

    DialectOptionHolder dialectOptionHolder = DialectDetector.dialectOfElement(element);
    // Files with no detected dialect are accepted; only files whose dialect reports isECMA4 are
    // refused.
    return dialectOptionHolder == null || !dialectOptionHolder.isECMA4;
  }

  @Override
  public @NotNull RenameDialog createRenameDialog(@NotNull Project project, @NotNull PsiElement element, PsiElement nameSuggestionContext, Editor editor) {
    RenameDialog dialog = super.createRenameDialog(project, element, nameSuggestionContext, editor);
    if (myForceHidePreview) {
      dialog.setPreviewResults(false);
    }
    return dialog;
  }

  @Override
  public @NotNull Collection<PsiReference> findReferences(@NotNull PsiElement element,
                                                          @NotNull SearchScope searchScope,
                                                          boolean searchInCommentsAndStrings) {
    long modificationCount = PsiModificationTracker.getInstance(element.getProject()).getModificationCount();
    Long setTimestamp = element.getUserData(JSDefaultRenameProcessor.FORCE_SEARCH_FOR_FILE_REFERENCES_KEY);
    // A stamp counts only if it equals the current modification count. For example, a file stamped
    // at count 120 gets the full ReferencesSearch while the count is still 120; after any PSI
    // change the stamp is stale and the superclass search runs. The full search takes no
    // comments-and-strings flag.
    if (setTimestamp != null && modificationCount == setTimestamp) {
      return ReferencesSearch.search(element, searchScope).findAll();
    }
    else {
      return super.findReferences(element, searchScope, searchInCommentsAndStrings);
    }
  }

  @Override
  public void prepareRenaming(@NotNull final PsiElement element, @NotNull final String newName, final @NotNull Map<PsiElement, String> allRenames) {
    JSFile declarationContainer = (JSFile)element;
    // The cast holds because findMatchingDeclaration only returns a variable, class or function,
    // or null.
    JSNamedElement mainMember = (JSNamedElement)findMatchingDeclaration(declarationContainer);
    if (mainMember != null && RefactoringSettings.getInstance().RENAME_DECLARATION_WHEN_RENAME_FILE) {
      final String newNameOfMember = JSNameSuggestionsUtil.fileNameToElementName(mainMember, newName);
      // Nothing is added when the file name cannot be mapped to a member name or when the member
      // already has that name.
      if (newNameOfMember != null && !StringUtil.equals(newNameOfMember, mainMember.getName())) {
        final String memberKind = new JSNamedElementPresenter(mainMember).describeElementKind();
        final String message = JavaScriptBundle.message("javascript.rename.related.declaration.message", memberKind);
        final String title = JavaScriptBundle.message("javascript.rename.element.with.related.elements.title",
                                                      new JSNamedElementPresenter(declarationContainer, Capitalization.UpperCase).describeElementKind());
        // When asking is turned off, the short-circuit skips the dialog and renames directly.
        final boolean renameDeclaration =
                !RefactoringSettings.getInstance().ASK_FOR_RENAME_DECLARATION_WHEN_RENAME_FILE ||
                        MessageDialogBuilder.yesNo(title, message).ask(element.getProject());
        if (renameDeclaration) {
          allRenames.put(mainMember, newNameOfMember);
          // The extension is dropped before the name is passed on, so renaming to widget.ts passes
          // widget.
          renameRelatedSymbols(allRenames, declarationContainer, mainMember, FileUtil.getNameWithoutExtension(newName));
        }
      }
    }

    // The superclass step runs in every case, after any related renames are already in the map.
    super.prepareRenaming(element, newName, allRenames);
  }

  /**
   * Marks the file and the additional files from rename extensions with the current modification count,
   * so that their references are searched for at this modification count, and adds those files to the renames.
   */
  public static void renameRelatedSymbols(@NotNull Map<PsiElement, String> allRenames,
                                          @NotNull PsiFile containingFile,
                                          @NotNull JSNamedElement mainMember,
                                          @NotNull String newFileNameWithoutExt) {
    long modificationCount = PsiModificationTracker.getInstance(containingFile.getProject()).getModificationCount();
    // The stamp is set before extensions are queried, and every additional file gets the same
    // count, so findReferences on any of them sees a match.
    containingFile.putUserData(JSDefaultRenameProcessor.FORCE_SEARCH_FOR_FILE_REFERENCES_KEY, modificationCount);

    for (JSRenameExtension ext : JSRenameExtension.EP_NAME.getExtensions()) {
      Map<PsiFile, String> additionalFiles = ext.getAdditionalFilesToRename(mainMember, containingFile, newFileNameWithoutExt);
      for (Map.Entry<PsiFile, String> entry : additionalFiles.entrySet()) {
        entry.getKey().putUserData(JSDefaultRenameProcessor.FORCE_SEARCH_FOR_FILE_REFERENCES_KEY, modificationCount);
        // A file returned by more than one extension keeps the name from the last one.
        allRenames.put(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * Walks the file's top-level children in order and returns the first ES6 module member that is a
   * variable, class or function and loosely matches the file name; returns null when none does.
   */
  public @Nullable PsiElement findMatchingDeclaration(@NotNull final PsiFile file) {
    final Ref<JSNamedElement> mainMember = new Ref<>();
    for (PsiElement child : file.getChildren()) {
      JSQualifiedNamedElement member = ES6ModuleMemberInfo.getMember(child);
      if (member instanceof JSVariable || member instanceof JSClass || member instanceof JSFunction) {
        if (JSNameSuggestionsUtil.matchesFileNameRelaxed(member)) {
          mainMember.set(member);
          return member;
        }
      }
    }
    return (PsiElement)mainMember.get();
  }
}
