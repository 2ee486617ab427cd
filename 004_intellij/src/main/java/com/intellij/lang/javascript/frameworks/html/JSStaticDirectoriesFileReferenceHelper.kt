/*
 * Lets file references in HTML and JavaScript content files resolve against nearby "static" and
 * "public" directories. getRoots collects every matching directory found while walking up from the
 * host file. findRoot uses direct mode and keeps only the first match, and no extra contexts are
 * offered.
 */
package com.intellij.lang.javascript.frameworks.html

import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.javascript.JSLanguageDialect
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper

/**
 * Support "public" and "static" directories.
 */
private class JSStaticDirectoriesFileReferenceHelper : FileReferenceHelper() {
    override fun getRoots(module: Module, hostFile: VirtualFile): Collection<PsiFileSystemItem> =
        getRoots(module.project, hostFile)

    private fun getRoots(project: Project, file: VirtualFile): Collection<PsiFileSystemItem> = getFixedDirectories(
        getPsiFileSystemItem(project, file), staticDirectories)

    override fun findRoot(project: Project, file: VirtualFile) = getFixedDirectories(
        getPsiFileSystemItem(project, file), staticDirectories, true).firstOrNull()

    override fun getContexts(project: Project, file: VirtualFile): Collection<PsiFileSystemItem> = emptyList()


    /**
     * The referenced file is ignored; only the context file decides.
     */
    override fun isMine(project: Project, contextFile: VirtualFile, referencedFile: VirtualFile) = isMine(project, contextFile)

    /**
     * The file must be in project content and have a language file type whose language is HTML or
     * a JavaScript dialect; for other file types the language is null and the check fails.
     */
    override fun isMine(project: Project, file: VirtualFile): Boolean =
      ProjectRootManager.getInstance(project).fileIndex.isInContent(file) &&
      (file.getFileType() as? LanguageFileType)?.language.let { it is HTMLLanguage || it is JSLanguageDialect }

}
