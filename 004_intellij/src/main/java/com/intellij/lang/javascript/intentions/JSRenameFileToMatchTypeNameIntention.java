/*
 * Renames the file holding a named element to myFileName, a name kept in the base class together
 * with myEntityName. On top of the base check, isAvailable requires that the file has a
 * VirtualFile, a parent directory, and no sibling already called myFileName, so the rename cannot
 * collide. invoke finds the named element and hands its file to the platform rename handler with a
 * JavaScript file rename processor. startInWriteAction returns false, so invoke runs outside a
 * write action.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.refactoring.JSRenamePsiFileProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSRenameFileToMatchTypeNameIntention extends JSFileNameMismatchIntentionBase {
    @NotNull
    @Override
    public String getText() {
        // The message shows both the target file name and the entity name.
        return JavaScriptBundle.message("js.rename.file.to.match.type.name", myFileName, myEntityName);
    }

    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
        return JavaScriptBundle.message("js.rename.file.to.match.type.name.family");
    }

    @Override
    public boolean startInWriteAction() {
        return false;
    }

    @Override
    public void invoke(@NotNull final Project project, final Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        final JSQualifiedNamedElement ourClass = findNamedElement(element);
        // The element found here must lie in a file backed by a VirtualFile, just as isAvailable
        // required for the caret element's own file.
        assert ourClass != null;
        PsiFile file = ourClass.getContainingFile();
        assert file != null;
        VirtualFile virtualFile = file.getVirtualFile();
        assert virtualFile != null;
        JSRenamePsiFileProcessor processor = new JSRenamePsiFileProcessor(true);

        // The file is passed both as the element to rename and as its context, with myFileName as
        // the new name.
        PsiElementRenameHandler.rename(file, project, file, editor, myFileName, processor);
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        if (!super.isAvailable(project, editor, element)) return false;

        final PsiFile file = element.getContainingFile();
        if (file == null) return false;
        final VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) return false;

        final VirtualFile parent = virtualFile.getParent();
        assert myFileName != null;
        // Renaming to Foo.js is not offered when the directory already contains Foo.js, and a file
        // without a parent directory does not qualify either.
        return parent != null && parent.findChild(myFileName) == null;
    }
}
