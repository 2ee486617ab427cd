/*
 * Finds the PSI element for a test name path in a JS file, and builds navigation items from test
 * index keys. The lookup asks each framework detector, in priority order, for the file's test
 * structure and returns the first valid test match, then the first valid suite match. Item
 * creation turns an index key into test names and the first file found for that key, then wraps
 * them in a JsTestNavigationItem.
 */
@file:JvmName("JsTestNavigationItemKt")

package com.intellij.javascript.testing.navigation

import com.intellij.javascript.testFramework.JsTestSelector
import com.intellij.javascript.testing.extractTestNamesFromIndexKey
import com.intellij.javascript.testing.findTestFilesByIndexKey
import com.intellij.javascript.testing.detection.JsTestFrameworkDetectors
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

internal fun tryToFindTestStructureElementForNavigation(testNames: List<String>, jsFile: JSFile): PsiElement? {
  // The two selectors over the same names differ only in the boolean flag; the one stored as
  // testSelector is queried first, so a test match wins over a suite match.
  val suiteSelector = JsTestSelector(testNames, true)
  val testSelector = JsTestSelector(testNames, false)
  for (it in JsTestFrameworkDetectors.getDetectorsSortedByDetectionPriority()) {
    val testFileStructure = it.findTestsStructure(jsFile)
    if (testFileStructure == null || testFileStructure.isEmpty()) continue
    val testPsiElement = testFileStructure.findPsiElement(testSelector)
    if (testPsiElement != null && testPsiElement.isValid) return testPsiElement
    val suitePsiElement = testFileStructure.findPsiElement(suiteSelector)
    if (suitePsiElement != null && suitePsiElement.isValid) return suitePsiElement
    // A structure based on framework import checking ends the search here, without trying
    // lower-priority detectors.
    if (testFileStructure.isBasedOnFrameworkImportChecking) {
      return null
    }
  }
  return null
}

fun tryToCreateTestNavigationItem(indexKey: String, project: Project,
                                  scope: GlobalSearchScope): JsTestNavigationItem? {
  val testNames = indexKey.extractTestNamesFromIndexKey() ?: return null
  val files = findTestFilesByIndexKey(indexKey, scope)
  if (files.isEmpty()) return null
  // Only the first matching file is used; any others are ignored.
  val file = files.first()
  val psiFile = PsiManager.getInstance(project).findFile(file)
  // Returns null when the file has no PSI or its PSI isn't a JSFile.
  if (psiFile !is JSFile) return null
  val icon = psiFile.getIcon(0)
  return JsTestNavigationItem(testNames, psiFile, icon)
}
