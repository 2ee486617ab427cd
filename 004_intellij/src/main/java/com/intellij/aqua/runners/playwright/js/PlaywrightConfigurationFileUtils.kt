/*
 * Works out whether a run-context location sits inside the test directory declared by the nearest
 * Playwright config file, and exposes that config's testDir value element. Both public entry
 * points follow one chain: find the location's directory or file, pick the closest config file
 * above it through the filename index, then read a named property from the parsed JS file.
 * Property lookups are cached per property name on the PSI file and recomputed when that file
 * changes. The boolean check answers true whenever a step yields nothing, and false only when a
 * testDir path is read but cannot be resolved.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.execution.actions.ConfigurationContext
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiTreeUtil
import java.util.concurrent.ConcurrentHashMap

fun isUnderCorrectPlaywrightConfig(context: ConfigurationContext): Boolean {
  val location = context.psiLocation ?: return true

  val directory = getDirectory(location) ?: return true

  val playwrightConfigurationFile = getPlaywrightConfigurationFile(location.project, directory)
                                  ?: return true

  // A config file directly in the location's directory passes at once unless that directory is the
  // guessed project root; only there is the testDir comparison still made.
  if (playwrightConfigurationFile.parent == directory) {
    if (ProjectUtil.guessProjectDir(location.project) != directory) {
      return true
    }
  }

  val testDirPropertyValueElement = getPlaywrightConfigurationPropertyValueElement(
    location.project,
    playwrightConfigurationFile,
    PLAYWRIGHT_TEST_DIR_PROP_NAME
  ) ?: return true

  val testDirRelativePath = getTestDirRelativePath(testDirPropertyValueElement) ?: return true

  // The testDir path is resolved against the config file's own directory, so "./tests" next to
  // /p/e2e/playwright.config.ts means /p/e2e/tests.
  val testDirVFile = playwrightConfigurationFile.parent.findFileByRelativePath(testDirRelativePath) ?: return false

  // The check is non-strict, so /p/e2e/tests passes for itself as well as for any directory below
  // it.
  return VfsUtil.isAncestor(testDirVFile, directory, false)
}

/**
 * Uses the same lookup chain as isUnderCorrectPlaywrightConfig but yields null at the first
 * missing step; the smart pointer keeps tracking the element across reparses.
 */
fun getPlaywrightSettingsTestDirValuePsiReference(context: ConfigurationContext): SmartPsiElementPointer<JSElement>? {
  val location = context.psiLocation ?: return null

  val directory = getDirectory(location) ?: return null

  val playwrightConfigurationFile = getPlaywrightConfigurationFile(location.project, directory)
                                    ?: return null

  val testDirPropValuePsiElement = getPlaywrightConfigurationPropertyValueElement(
    location.project,
    playwrightConfigurationFile,
    PLAYWRIGHT_TEST_DIR_PROP_NAME
  ) ?: return null

  return SmartPointerManager.createPointer(testDirPropValuePsiElement)
}

/**
 * For a directory this is its own virtual file; otherwise it is the virtual file of the enclosing
 * PSI file (the element itself counts), not that file's parent.
 */
private fun getDirectory(element: PsiElement): VirtualFile? {
  if (element is PsiDirectory) {
    return element.virtualFile
  } else {
    val file = PsiTreeUtil.getParentOfType(element, PsiFile::class.java, false)
    return file?.virtualFile
  }
}

/**
 * Gathers every file named in PLAYWRIGHT_CONFIG_FILE_NAMES in project scope and keeps those whose
 * parent contains or equals directory. It then picks the shortest path from that parent down to
 * directory: for /p/a/b, a config in /p gives "a/b" (length 3) and one in /p/a gives "b" (length
 * 1), so /p/a wins. The sort is stable, so ties keep the order in which the names were listed.
 */
fun getPlaywrightConfigurationFile(project: Project, directory: VirtualFile): VirtualFile? {
  val configurationFiles = mutableListOf<VirtualFile>()
  for (configFileName in PLAYWRIGHT_CONFIG_FILE_NAMES) {
    configurationFiles.addAll(FilenameIndex.getVirtualFilesByName(configFileName, GlobalSearchScope.projectScope(project)))
  }
  // the config file closest to the directory comes first
  configurationFiles
    .filter { it.parent.isDirectory && VfsUtil.isAncestor(it.parent, directory, false) }
    .sortedWith(
      object : Comparator<VirtualFile> {
        override fun compare(first: VirtualFile, second: VirtualFile): Int {
          return compareValues(VfsUtil.getRelativePath(directory, first.parent)?.length,
                                                       VfsUtil.getRelativePath(directory, second.parent)?.length)
          }
        }
      )
    .firstOrNull()
    ?.let {
      return it
    }
  return null
}

/**
 * There is one key per property name, shared by all files; computeIfAbsent gives concurrent
 * callers the same Key instance, which the cache needs because it looks keys up by identity.
 */
private val PROPERTY_VALUE_KEYS = ConcurrentHashMap<String, Key<CachedValue<JSElement?>>>()

fun getPlaywrightConfigurationPropertyValueElement(project: Project, configurationFile: VirtualFile, propertyName: String): JSElement? {
  val psiFile = PsiManager.getInstance(project).findFile(configurationFile) ?: return null

  // The file itself is the dependency, so editing the config drops the cached value. A non-JS file
  // caches null.
  return CachedValuesManager.getCachedValue(psiFile, PROPERTY_VALUE_KEYS.computeIfAbsent(propertyName) { Key.create(it) }) {
    val propertyReader = if (psiFile is JSFile) {
      val propertyReader = PlaywrightConfigurationFilePropertyReader(propertyName)
      psiFile.accept(propertyReader)
      propertyReader.propertyValue
    }
    else {
      null
    }
    CachedValueProvider.Result.create(propertyReader, psiFile)
  }
}

/**
 * Only a string literal yields a path; any other expression gives null, and the boolean check then
 * passes.
 */
private fun getTestDirRelativePath(pathElement: JSElement): String? {
  return (pathElement as? JSLiteralExpression)?.stringValue
}
