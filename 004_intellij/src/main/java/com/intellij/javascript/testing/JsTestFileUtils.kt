/*
 * Decides whether a JavaScript file is probably a test file. It first rejects ineligible files
 * cheaply, then accepts files named as tests, then uses the file's cached parse data, and finally
 * falls back to a per-file flag. That flag is kept both in memory as user data and persistently as
 * a file attribute. setIsProbablyTestFileCached writes both stores, and the read path fills the
 * in-memory store from the attribute on a miss.
 */
package com.intellij.javascript.testing

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.impl.JSFileBaseImpl
import com.intellij.lang.javascript.psi.impl.JsTestFileInfo
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.FileAttribute
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SingleRootFileViewProvider
import org.jetbrains.annotations.ApiStatus

private val IS_PROBABLY_TEST_FILE_KEY =
  Key.create<Boolean>(JsTestFileInfo::class.java.name + " isProbablyTestFile")

/**
 * Attribute version 1 holding a single boolean.
 */
private val IS_PROBABLY_TEST_FILE_ATTRIBUTE =
  FileAttribute("javascript.file.is.probably.test", 1, true)

private val VirtualFile.isEligibleTestFileFast: Boolean
  get() = isValid && !isDirectory && isInLocalFileSystem

val VirtualFile.isEligibleTestFile: Boolean
  get() {
    if (!isEligibleTestFileFast) return false
    // files larger than 1 MiB are only accepted when named as tests
    if (SingleRootFileViewProvider.fileSizeIsGreaterThan(this, 1048576L)) {
      if (!JsTestFileInfo.isTestFileName(name)) return false
    }
    // Library files and TypeScript definition files are rejected even when named as tests.
    if (JSLibraryUtil.isProbableLibraryFile(this) || TypeScriptUtil.isDefinitionFile(this)) return false

    return true
  }

@ApiStatus.Internal
fun VirtualFile.tryIsTestFile(project: Project): Boolean = tryIsTestFile(null, project)

@ApiStatus.Internal
fun JSFile.tryIsTestFile(): Boolean = virtualFile?.let { it.tryIsTestFile(this, project) } == true

@ApiStatus.Internal
private fun VirtualFile.tryIsTestFile(passedJsFile: JSFile?, project: Project): Boolean {
  if (!isEligibleTestFileFast) return false
  // Without a passed JSFile, the PSI lookup runs inside a read action, and a file with no PSI
  // yields false.
  val psiFile = passedJsFile ?: ReadAction.compute<PsiFile?, Throwable> { PsiManager.getInstance(project).findFile(this) } ?: return false
  val jsFile = psiFile as? JSFile ?: return false
  if (jsFile.isNamedAsTest) return true
  val jsFileBaseImpl = jsFile as? JSFileBaseImpl ?: return false
  val cachedData = jsFileBaseImpl.tryGetCachedData()
  // Cached parse data, when present, takes precedence over the stored flag.
  if (cachedData != null) return cachedData.mayHaveTests()
  // When neither source is known, the file counts as not a test.
  return getIsProbablyTestFileCached() ?: false
}

fun VirtualFile.setIsProbablyTestFileCached(isTestFile: Boolean) {
  // Both stores are written only when the value changes, so repeating the same value skips the
  // attribute write.
  if (getUserData(IS_PROBABLY_TEST_FILE_KEY) != isTestFile) {
    putUserData(IS_PROBABLY_TEST_FILE_KEY, isTestFile)
    writeIsTestFileAttribute(isTestFile)
  }
}

private fun VirtualFile.writeIsTestFileAttribute(isTestFile: Boolean) {
  // Write failures are swallowed, leaving the in-memory value set.
  runCatching {
    IS_PROBABLY_TEST_FILE_ATTRIBUTE.writeFileAttribute(this).use {
      it.writeBoolean(isTestFile)
    }
  }
}

/**
 * Yields null when the attribute is absent or reading it fails.
 */
private fun VirtualFile.readIsTestFileAttribute(): Boolean? = runCatching {
  IS_PROBABLY_TEST_FILE_ATTRIBUTE.readFileAttribute(this)?.use {
    it.readBoolean()
  }
}.getOrNull()

private fun VirtualFile.getIsProbablyTestFileCached(): Boolean? = getUserData(IS_PROBABLY_TEST_FILE_KEY).let {
  // A value read from the attribute is copied into user data, so later calls skip the read.
  return@let it ?: readIsTestFileAttribute()?.also { probablyTest ->
    putUserData(IS_PROBABLY_TEST_FILE_KEY, probablyTest)
  }
}
