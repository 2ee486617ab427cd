/*
 * Decides whether a JavaScript file is minified. The library manager's verdict is used when it has
 * one; otherwise the file content is examined. For remote files the downloaded local copy is used.
 * Unsaved documents are judged on their full in-memory text, cached on the document by
 * modification stamp. Saved files use a per-file cache keyed by timestamp, then name rules, then
 * the persistent gist. calculateIsMinified is the shared detector, configured with the JavaScript
 * parser definition and three token sets.
 */
@file:JvmName("JSMinifiedFileUtil")

package com.intellij.lang.javascript

import com.intellij.lang.LanguageParserDefinitions
import com.intellij.lang.javascript.library.JSLibraryManager
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.impl.http.HttpVirtualFile
import com.intellij.openapi.vfs.impl.http.RemoteFileState
import com.intellij.psi.css.MinifiedFilesUtil
import com.intellij.psi.tree.TokenSet
import com.intellij.util.ThreeState

/**
 * Note: a JavaScript library know by the Javascript library manager has by default a correct
 * minified status {@see [[JSLibraryManager.getFileState]]}. In this case, it is not needed anymore
 * to ask this service to check the minified status {@see [[isFileMinified]]}.
 */

fun calculateIsMinified(content: CharSequence): Boolean {
  // MinifiedFilesUtil uses the JavaScript parser definition to tokenize the content it judges.
  val def = LanguageParserDefinitions.INSTANCE.forLanguage(JavascriptLanguage.INSTANCE)
  return MinifiedFilesUtil.isMinified(
    content,
    def,
    NO_WHITESPACE_REQUIRED_BEFORE,
    NO_WHITESPACE_REQUIRED_AFTER,
    STRING_LITERAL_TYPES,
  )
}

fun isFileMinified(file: VirtualFile, project: Project): Boolean {
  // YES and NO from the library manager are taken as final; any other state falls through to the
  // content check.
  return when (JSLibraryManager.getInstance(project).getFileState(file)) {
    ThreeState.YES -> true

    ThreeState.NO -> false

    else -> isFileContentMinified(file)
  }
}

/**
 * Each pair holds a stamp and the result computed at that stamp; a cached result is reused only
 * while the stamp still matches.
 */
private val MINIFIED_STATUS_OF_DOCUMENT_KEY: Key<Pair<Long, Boolean>> = Key.create("js.minified.status.of.document")
private val MINIFIED_STATUS_OF_FILE_KEY: Key<Pair<Long, Boolean>> = Key.create("js.cached.minified.of.file")

fun isFileContentMinified(file: VirtualFile): Boolean {
  var actualFileCopy = file
  // Directories and invalid files are always reported as not minified.
  if (actualFileCopy.isDirectory() || !actualFileCopy.isValid()) {
    return false
  }

  // Remote files are judged only once downloaded. The check is made on the local copy, so the
  // caches attach to that copy.
  if (actualFileCopy is HttpVirtualFile) {
    val fileInfo = (actualFileCopy).getFileInfo()
    if (fileInfo == null || fileInfo.getState() != RemoteFileState.DOWNLOADED) {
      return false
    }
    actualFileCopy = fileInfo.getLocalFile()
    if (actualFileCopy == null) {
      return false
    }
  }

  val document = FileDocumentManager.getInstance().getCachedDocument(actualFileCopy)
  val documentTimeStamp = document?.modificationStamp ?: -1
  // With unsaved edits, the full document text is analyzed instead of the on-disk prefix the gist
  // reads.
  if (document != null && FileDocumentManager.getInstance().isDocumentUnsaved(document)) {
    val documentStatus = MINIFIED_STATUS_OF_DOCUMENT_KEY.get(document)
    if (documentStatus != null && documentStatus.first == documentTimeStamp) {
      return documentStatus.second
    }

    val charsSequence = document.charsSequence
    val isMinified = calculateIsMinified(charsSequence)
    MINIFIED_STATUS_OF_DOCUMENT_KEY.set(document, Pair(documentTimeStamp, isMinified))
    return isMinified
  }

  // A change to the file's timestamp invalidates this cached result and forces a new check.
  val fileStatus = MINIFIED_STATUS_OF_FILE_KEY.get(actualFileCopy)
  val fileTimeStamp = actualFileCopy.timeStamp
  if (fileStatus != null && fileStatus.first == fileTimeStamp) {
    return fileStatus.second
  }

  val isMinified = checkAndPersistFileContentMinified(actualFileCopy)
  MINIFIED_STATUS_OF_FILE_KEY.set(actualFileCopy, Pair(fileTimeStamp, isMinified))
  return isMinified
}

/**
 * Filters by file type and name before consulting the gist. Because ".min." is tested first,
 * "app.min.dev.js" returns true and "app.dev.js" returns false.
 */
private fun checkAndPersistFileContentMinified(file: VirtualFile): Boolean {
  val fileName = file.getName()
  val fileType = FileTypeRegistry.getInstance().getFileTypeByFileName(fileName)
  // A file that is not JavaScript by name returns false without its content being read.
  if (fileType != JavaScriptFileType) {
    return false
  }

  // do not check content if obvious
  if (fileName.contains(".min.")) {
    return true
  }
  if (fileName.contains(".dev.")) {
    return false
  }

  // The gist computes the flag once per file content and persists it; a null project is passed
  // because the calculator ignores it.
  return service<JSMinifiedFileGistService>().gist.getFileData(null, file)!!
}

/**
 * Passed as the after-set: operators that are not identifier-like keywords, comments other than
 * end-of-line comments, brackets, braces, parentheses, dot, semicolon and identifiers.
 */
private val NO_WHITESPACE_REQUIRED_AFTER: TokenSet by lazy {
  return@lazy TokenSet.orSet(
    TokenSet.andNot(JSTokenTypes.OPERATIONS, JSKeywordSets.IDENTIFIER_NAMES),
    TokenSet.andNot(JSElementTypes.COMMENTS, TokenSet.create(JSTokenTypes.END_OF_LINE_COMMENT)),
    TokenSet.create(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE,
                    JSTokenTypes.LBRACKET, JSTokenTypes.RBRACKET,
                    JSTokenTypes.LPAR, JSTokenTypes.RPAR,
                    JSTokenTypes.DOT,
                    JSTokenTypes.SEMICOLON,
                    JSTokenTypes.ANY_IDENTIFIER)
  )
}

/**
 * A superset of the after-set that also includes all comments and string literals.
 */
private val NO_WHITESPACE_REQUIRED_BEFORE: TokenSet by lazy {
  return@lazy TokenSet.orSet(
    NO_WHITESPACE_REQUIRED_AFTER,
    JSElementTypes.COMMENTS,
    JSTokenTypes.STRING_LITERALS
  )
}

/**
 * Template string parts are added so that template text is handled like string literal content.
 */
private val STRING_LITERAL_TYPES: TokenSet by lazy {
  return@lazy TokenSet.orSet(
    JSTokenTypes.STRING_LITERALS,
    TokenSet.create(JSTokenTypes.STRING_TEMPLATE_PART)
  )
}
