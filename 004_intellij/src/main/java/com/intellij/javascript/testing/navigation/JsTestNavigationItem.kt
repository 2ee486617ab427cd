/*
 * Wraps a test's name path and the JS file holding it as a navigation item whose presentation
 * shows the joined test name, the file name and the given icon. Navigating asks
 * tryToFindTestStructureElementForNavigation for the matching test or suite element and opens it.
 * When no element is found, it opens the whole file instead.
 */
package com.intellij.javascript.testing.navigation

import com.intellij.ide.util.PsiNavigationSupport
import com.intellij.javascript.testFramework.util.createPresentableTestName
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.navigation.ItemPresentation
import com.intellij.navigation.NavigationItem
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import javax.swing.Icon

class JsTestNavigationItem(private val testNames: List<String>,
                           private val jsFile: JSFile,
                           private val icon: Icon) : NavigationItem {
  override fun getName(): String = presentableName

  /**
   * Computed once at construction from testNames; getName and the presentation text both return
   * this same string.
   */
  val presentableName: String = createPresentableTestName(testNames)

  override fun getPresentation(): ItemPresentation {
    return object : ItemPresentation {
      override fun getPresentableText(): String? = presentableName
      override fun getLocationString(): String? = jsFile.name
      override fun getIcon(unused: Boolean): Icon = icon
    }
  }

  override fun navigate(requestFocus: Boolean) {
    var descriptor: Navigatable? = null
    val testStructureElement = tryToFindTestStructureElementForNavigation(testNames, jsFile)
    if (testStructureElement != null) {
      // For a string literal such as a test title, the caret goes one character past its start
      // offset, which for a quoted title is just inside the opening quote; if the file has no
      // virtual file the descriptor stays null.
      if (testStructureElement is JSLiteralExpression) {
        val file = testStructureElement.containingFile.virtualFile
        if (file != null) {
          descriptor = PsiNavigationSupport.getInstance().createNavigatable(testStructureElement.project, file,
                                                                            testStructureElement.textOffset + 1)
        }
      }
      // Reached for elements that aren't literals, or when the literal had no virtual file; uses
      // the element's own descriptor.
      if (descriptor == null) {
        descriptor = PsiNavigationSupport.getInstance().getDescriptor(testStructureElement)
      }
    } else {
      descriptor = PsiNavigationSupport.getInstance().getDescriptor(jsFile)
    }
    // If no descriptor was obtained, nothing happens.
    descriptor?.navigate(requestFocus)
  }

  /**
   * Judged only by jsFile, so this can be true even when the test element is later not found;
   * navigate then falls back to the file.
   */
  override fun canNavigate(): Boolean = PsiNavigationSupport.getInstance().canNavigate(jsFile)

  override fun canNavigateToSource(): Boolean = canNavigate()
}
