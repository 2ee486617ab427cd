/*
 * Adapts two highlighting back ends to HighlightReporter: an annotator's AnnotationHolder and a
 * highlight visitor's HighlightInfoHolder. Both paths give the element's range the symbol-type
 * severity and the requested text attributes. They attach debugName as a message only in unit test
 * mode, so tests can tell highlights apart while normal highlighting stays silent. The
 * HighlightInfoHolder path also marks highlights produced inside injected language fragments.
 */
@file:JvmName("HighlightReporterKt")

package com.intellij.lang.javascript.highlighting

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInsight.daemon.impl.HighlightInfoType
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.psi.PsiElement

fun createHighlightReporter(holder: AnnotationHolder): HighlightReporter {
  return object : HighlightReporter {
    override fun addHighlight(range: PsiElement, attrKey: TextAttributesKey, debugName: String) {
      (if (ApplicationManager.getApplication().isUnitTestMode) {
        // In tests the annotation carries debugName as its message; otherwise a silent annotation
        // only applies the attributes.
        holder.newAnnotation(HighlightInfoType.SYMBOL_TYPE_SEVERITY, debugName)
      }
      else {
        holder.newSilentAnnotation(
          HighlightInfoType.SYMBOL_TYPE_SEVERITY)
      }).range(range).textAttributes(attrKey).create()
    }
  }
}

fun createHighlightReporter(holder: HighlightInfoHolder): HighlightReporter {
  return object : HighlightReporter {
    override fun addHighlight(range: PsiElement, attrKey: TextAttributesKey, debugName: String) {
      holder.addHighlight(range, attrKey, debugName)
    }
  }
}

fun HighlightInfoHolder.addHighlight(markedNode: PsiElement, attrKey: TextAttributesKey, debugName: String) {
  HighlightInfo.newHighlightInfo(HighlightInfoType.INFORMATION)
    .severity(HighlightInfoType.SYMBOL_TYPE_SEVERITY)
    .range(markedNode)
    .textAttributes(attrKey)
    .run { if (ApplicationManager.getApplication().isUnitTestMode) descriptionAndTooltip(debugName) else this }
    .createUnconditionally()
    .apply {
      // When the file being highlighted is an injected fragment, the highlight is flagged as
      // coming from injection before it is added to the holder.
      if (InjectedLanguageManager.getInstance(contextFile.project).isInjectedFragment(contextFile)) {
        markFromInjection()
      }
    }
    .also { add(it) }
}
