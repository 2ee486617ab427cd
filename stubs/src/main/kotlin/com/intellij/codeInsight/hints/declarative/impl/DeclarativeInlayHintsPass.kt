// Stand-in for the host platform: the pass that shows declarative inlay hints. A sink collects each hint with the text
// its presentation tree shows (a collapsible list as its first state shows it); the collected hints of one source
// are kept on the editor and replace that source's earlier ones (no painting here).
package com.intellij.codeInsight.hints.declarative.impl

import com.intellij.codeInsight.hints.declarative.CollapseState
import com.intellij.codeInsight.hints.declarative.CollapsiblePresentationTreeBuilder
import com.intellij.codeInsight.hints.declarative.DeclarativeInlayHintsSettings
import com.intellij.codeInsight.hints.declarative.HintFormat
import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayPosition
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

class InlayData(val position: InlayPosition, val hintFormat: HintFormat, val text: String, val sourceId: String)

/** Takes the hints of [sourceId]; with a [providerId], only those of the provider's options that are on (an option never set is on). */
class InlayTreeSinkImpl(private val sourceId: String, private val providerId: String? = null) : InlayTreeSink {
  private val collected = mutableListOf<InlayData>()

  override fun whenOptionEnabled(optionId: String, block: () -> Unit) {
    if (providerId == null || DeclarativeInlayHintsSettings.getInstance().isOptionEnabled(optionId, providerId) != false) block()
  }

  override fun addPresentation(position: InlayPosition, hintFormat: HintFormat, builder: PresentationTreeBuilder.() -> Unit) {
    val text = StringBuilder()
    TextCollector(text).builder()
    collected.add(InlayData(position, hintFormat, text.toString(), sourceId))
  }

  fun finish(): List<InlayData> = collected.toList()

  private class TextCollector(private val out: StringBuilder) : CollapsiblePresentationTreeBuilder {
    override fun text(text: String, actionData: InlayActionData?) {
      out.append(text)
    }

    override fun collapsibleList(state: CollapseState,
                                 expandedState: CollapsiblePresentationTreeBuilder.() -> Unit,
                                 collapsedState: CollapsiblePresentationTreeBuilder.() -> Unit) {
      if (state == CollapseState.Collapsed) collapsedState() else expandedState()
    }

    override fun toggleButton(builder: PresentationTreeBuilder.() -> Unit) {
      builder()
    }
  }
}

class DeclarativeInlayHintsPass {
  class PreprocessedInlayData(val inlineData: List<InlayData>) {
    companion object {
      @JvmField
      val EMPTY: PreprocessedInlayData = PreprocessedInlayData(emptyList())
    }
  }

  companion object {
    private val APPLIED: Key<Map<String, PreprocessedInlayData>> = Key.create("declarative.inlay.hints.applied")

    /** The hints inside [document], in the order of their offsets. */
    fun preprocessCollectedInlayData(inlayData: List<InlayData>, document: Document): PreprocessedInlayData =
      PreprocessedInlayData(inlayData.filter { offset(it) in 0..document.textLength }.sortedBy(::offset))

    /** Shows [preprocessed] in [editor] in place of the hints it showed from [sourceId]. */
    fun applyPreprocessedInlayData(editor: Editor, preprocessed: PreprocessedInlayData, sourceId: String) {
      editor.putUserData(APPLIED, getApplied(editor) + (sourceId to preprocessed))
    }

    private fun getApplied(editor: Editor): Map<String, PreprocessedInlayData> = editor.getUserData(APPLIED) ?: emptyMap()

    private fun offset(data: InlayData): Int = (data.position as InlineInlayPosition).offset
  }
}
