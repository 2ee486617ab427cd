/*
 * Base for include providers tied to one language file type. Both acceptance checks and the
 * registered indexing type come from that single type, and the provider id is the language id.
 * Subclasses collect import declarations and turn them into include infos through the shared
 * helper.
 */
package com.intellij.lang.ecmascript6.index

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.include.FileIncludeInfo
import com.intellij.psi.impl.include.FileIncludeProvider
import com.intellij.util.Consumer

abstract class JSFrameworkFileIncludeProvider(private val fileType: LanguageFileType) : FileIncludeProvider() {

  final override fun getId(): String = fileType.language.id

  final override fun acceptFile(file: VirtualFile) = FileTypeRegistry.getInstance().isFileOfType(file, fileType)

  /**
   * The project is ignored, so acceptance depends on the file type alone.
   */
  final override fun acceptFile(file: VirtualFile, project: Project?) = acceptFile(file)

  final override fun registerFileTypesUsedForIndexing(fileTypeSink: Consumer<in FileType>) {
    fileTypeSink.consume(fileType)
  }

  /**
   * Each import gives its module text, or else its from-clause text with the quotes removed;
   * imports with neither are dropped. The strings go into a set first, so two imports of "./a"
   * become one include info.
   */
  protected fun createFileIncludeInfos(importDeclarations: List<ES6ImportDeclaration>): Array<FileIncludeInfo> =
    importDeclarations.asSequence()
      .map { it.importModuleText ?: it.fromClause?.referenceText?.let { text -> StringUtil.unquoteString(text) } }
      .filterNotNull()
      .toSet()
      .let { ES6FileIncludeProvider.buildFileIncludeInfo(it) }

}
