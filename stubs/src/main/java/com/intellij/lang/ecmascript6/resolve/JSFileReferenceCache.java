// Stand-in for the JavaScript language core: resolves module references. With no module resolution here, a
// relative path names a file from the folder of the referring file, as written, with a script extension or as a
// folder's index file; package names name nothing.
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.List;

public final class JSFileReferenceCache {
  private static final String[] SUFFIXES = {"", ".ts", ".tsx", ".d.ts", ".js", ".jsx", ".mjs", "/index.ts", "/index.js"};
  private final Project myProject;

  private JSFileReferenceCache(Project project) {
    myProject = project;
  }

  public static JSFileReferenceCache getInstance(Project project) {
    return new JSFileReferenceCache(project);
  }

  /** The element that a module reference is resolved from: its file. */
  public static PsiElement getModuleContext(PsiElement moduleReference) {
    return moduleReference.getContainingFile();
  }

  public Collection<PsiElement> resolveModuleReferences(PsiElement referenceOwner, boolean includeUnindexedFiles) {
    return referenceOwner instanceof ES6FromClause clause ? clause.resolveReferencedElements() : List.of();
  }

  public Collection<PsiElement> resolveModuleReference(PsiElement context, String referenceText, boolean includeUnindexedFiles) {
    PsiFile file = context.getContainingFile();
    VirtualFile folder = file == null || file.getVirtualFile() == null ? null : file.getVirtualFile().getParent();
    if (folder == null || !(referenceText.startsWith("./") || referenceText.startsWith("../"))) return List.of();
    for (String suffix : SUFFIXES) {
      VirtualFile target = VfsUtil.findRelativeFile(referenceText + suffix, folder);
      PsiFile found = target == null || target.isDirectory() ? null : PsiManager.getInstance(myProject).findFile(target);
      if (found != null) return List.of(found);
    }
    return List.of();
  }

  /** Whether [file] is kept out of the indexes; nothing is indexed here, so no file is singled out. */
  public boolean isUnindexedJSFile(PsiFile file) {
    return false;
  }

  /** No merging of declarations happens here, so this is the plain resolution. */
  public Collection<PsiElement> resolveModuleReferenceWithoutMerge(PsiElement context, String referenceText, boolean includeUnindexedFiles) {
    return resolveModuleReference(context, referenceText, includeUnindexedFiles);
  }
}
