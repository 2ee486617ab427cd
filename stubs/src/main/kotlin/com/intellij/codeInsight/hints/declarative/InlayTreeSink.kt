// Stand-in for the host platform: declarative inlay hints — where a hint goes, how it looks, the tree of its text
// that a provider builds, and the sink that takes the hints of a file.
package com.intellij.codeInsight.hints.declarative

import com.intellij.psi.SmartPsiElementPointer

sealed interface InlayPosition

/** A hint inside a line at [offset], bound to the text before it when [relatedToPrevious]. */
data class InlineInlayPosition(val offset: Int, val relatedToPrevious: Boolean, val priority: Int = 0) : InlayPosition

enum class HintColorKind { Default, Parameter, TextWithoutBackground }

enum class HintFontSize { AsInEditor, ABitSmallerThanInEditor }

enum class HintMarginPadding { OnlyPadding, MarginAndSmallerPadding }

data class HintFormat(val colorKind: HintColorKind, val fontSize: HintFontSize, val horizontalMarginPadding: HintMarginPadding) {
  fun withColorKind(colorKind: HintColorKind): HintFormat = copy(colorKind = colorKind)

  fun withFontSize(fontSize: HintFontSize): HintFormat = copy(fontSize = fontSize)

  fun withHorizontalMargin(horizontalMarginPadding: HintMarginPadding): HintFormat = copy(horizontalMarginPadding = horizontalMarginPadding)

  companion object {
    @JvmField
    val default: HintFormat = HintFormat(HintColorKind.Default, HintFontSize.AsInEditor, HintMarginPadding.OnlyPadding)
  }
}

enum class CollapseState { Expanded, Collapsed, NoPreference }

sealed interface InlayActionPayload

/** The element a hint's text navigates to. */
data class PsiPointerInlayActionPayload(val pointer: SmartPsiElementPointer<*>) : InlayActionPayload

/** What clicking a hint's text does: the handler of [handlerId] gets [payload]. */
data class InlayActionData(val payload: InlayActionPayload, val handlerId: String)

interface PresentationTreeBuilder {
  fun text(text: String, actionData: InlayActionData? = null)

  /** A list shown in [state] at first: [expandedState] when expanded, [collapsedState] when collapsed. */
  fun collapsibleList(state: CollapseState = CollapseState.NoPreference,
                      expandedState: CollapsiblePresentationTreeBuilder.() -> Unit,
                      collapsedState: CollapsiblePresentationTreeBuilder.() -> Unit)
}

interface CollapsiblePresentationTreeBuilder : PresentationTreeBuilder {
  /** The part that switches the list between its two states. */
  fun toggleButton(builder: PresentationTreeBuilder.() -> Unit)
}

interface InlayTreeSink {
  fun addPresentation(position: InlayPosition, hintFormat: HintFormat, builder: PresentationTreeBuilder.() -> Unit)

  /** Runs [block], which adds the hints of the option [optionId], if that option of the provider is on (every one, unless a sink knows its provider). */
  fun whenOptionEnabled(optionId: String, block: () -> Unit) {
    block()
  }
}
