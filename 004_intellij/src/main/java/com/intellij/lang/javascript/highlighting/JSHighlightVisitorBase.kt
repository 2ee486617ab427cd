/*
 * Base for JavaScript highlight visitors that keeps one element visitor per owner, where the owner
 * is the nearest enclosing JSFile or JSEmbeddedContent. analyze stores the holder and clears the
 * cache, then runs the action that feeds elements to visit. It clears all three fields again in
 * finally, so no state carries over into a later pass. visit asks the subclass's
 * createElementVisitor for a new visitor only when the owner changes, so each visitor is bound to
 * one owner and the current holder.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.codeInsight.daemon.impl.HighlightVisitor
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.lang.javascript.index.JavaScriptIndex
import com.intellij.lang.javascript.psi.JSElementVisitor
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

internal abstract class JSHighlightVisitorBase: HighlightVisitor {
  companion object {
    private val OWNER_CLASSES = arrayOf<Class<out PsiElement>>(JSFile::class.java, JSEmbeddedContent::class.java)
  }

  private var myCachedVisitor: JSElementVisitor? = null

  private var myOwnerForCachedVisitor: PsiElement? = null

  private var myHolder: HighlightInfoHolder? = null

  abstract fun createElementVisitor(owner: PsiElement, holder: HighlightInfoHolder): JSElementVisitor

  override fun suitableForFile(psiFile: PsiFile): Boolean {
    return psiFile is JSFile || JavaScriptIndex.getFileTypesToIndexJS().contains(psiFile.fileType)
  }

  override fun visit(element: PsiElement) {
    val owner = PsiTreeUtil.getParentOfType(element, *OWNER_CLASSES)
    var visitor = myCachedVisitor
    val holder = myHolder

    // If the owner is null or no holder is set, the cached visitor is kept as is; outside analyze
    // it is null and the element is skipped.
    if (owner != myOwnerForCachedVisitor && owner != null && holder != null) {
      visitor = createElementVisitor(owner, holder)
      myCachedVisitor = visitor
      myOwnerForCachedVisitor = owner
    }

    visitor?.let {  element.accept(it) }
  }

  override fun analyze(psiFile: PsiFile, updateWholeFile: Boolean, holder: HighlightInfoHolder, action: Runnable): Boolean {
    myHolder = holder
    myOwnerForCachedVisitor = null
    myCachedVisitor = null

    try {
      action.run()
    }
    finally {
      myHolder = null
      myOwnerForCachedVisitor = null
      myCachedVisitor = null
    }
    return true
  }
}
