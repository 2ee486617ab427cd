package com.intellij.lang.css.references

import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceAltResolver
import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceContext
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiManager

/**
 * The folders from which [path], written at [element], leads to the file that the JavaScript
 * module resolution finds for it. With [tildeAware] (CSS) the path resolves only through the
 * tsconfig of the file, and through node_modules only when it starts with "~"; otherwise the
 * default roots always apply.
 */
fun getJavaScriptContexts(element: PsiElement, path: String, tildeAware: Boolean): Collection<PsiFileSystemItem> {
  val hasTilde = path.startsWith("~")
  // The tilde is dropped before resolving; hasTilde alone remembers it.
  val actualText = if (hasTilde) path.substring(1) else path
  val config = TypeScriptConfigUtil.getConfigForPsiFile(element.containingFile)
  val context = if (tildeAware) {
    // In tilde-aware mode, a file with no tsconfig gets no contexts at all.
    if (config == null) return emptyList()
    val defaultRoots = mutableListOf<VirtualFile>()
    JSDefaultFileReferenceContext.fillNodeModulesDirContexts(element, defaultRoots, false)
    JSCssFileReferenceHelperSimpleJavaScriptRootsMappingContextClosure(actualText, element, config, hasTilde, defaultRoots)
  }
  else JSDefaultFileReferenceContext(actualText, element, config)

  // The folder as many levels above the target as the path's segments descend in net ("." stays,
  // ".." climbs one level), so the path's segments lead from it to the target.
  val segments = actualText.split('/').sumOf { if (it == "..") -1 else if (it.isNotEmpty() && it != ".") 1 else 0 }
  // A path that climbs above its start has no such folder. For example, "../../a" gives -1 - 1 + 1
  // = -1.
  if (segments < 0) return emptyList()
  val manager = PsiManager.getInstance(element.project)
  return JSDefaultFileReferenceAltResolver.resolvePsiElements(element, context, actualText).mapNotNull { target ->
    var dir = (target as? PsiFileSystemItem)?.virtualFile
    // For "a/b/c.css", segments is 3: from c.css up to b, then a, then the folder holding a. A
    // missing parent leaves dir null and the target dropped.
    repeat(segments) { dir = dir?.parent }
    dir?.let { manager.findDirectory(it) }
  }
}
