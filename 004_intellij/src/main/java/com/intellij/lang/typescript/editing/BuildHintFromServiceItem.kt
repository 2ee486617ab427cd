/*
 * Turns one inlay hint item from the TypeScript language service into a declarative inlay
 * presentation in the sink. The item's display parts, or its plain text wrapped as a single part,
 * are split under a registry length quota into visible parts and parts hidden behind a collapsed
 * "..." toggle. The service's 1-based line and column become a document offset, and type hints on
 * function parameters are dropped when the matching settings option is off. Each part becomes a
 * text node that carries a smart-pointer navigation action when its span resolves to a PSI
 * element. Callers must hold the read lock.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.CollapseState
import com.intellij.codeInsight.hints.declarative.HintColorKind
import com.intellij.codeInsight.hints.declarative.HintFontSize
import com.intellij.codeInsight.hints.declarative.HintFormat
import com.intellij.codeInsight.hints.declarative.HintMarginPadding
import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder
import com.intellij.codeInsight.hints.declarative.PsiPointerInlayActionPayload
import com.intellij.lang.ecmascript6.psi.impl.getParentOfLine
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.ecma6.TypeScriptParameter
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.InlayHintItem
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.InlayHintItemDisplayPart
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.InlayHintKind
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.util.startOffset
import com.intellij.util.concurrency.annotations.RequiresReadLock
import kotlin.ranges.coerceAtMost

/**
 * Parameter hints get the parameter colour kind; both formats use a slightly smaller font and
 * reduced padding.
 */
private val parameterHintFormat : HintFormat =
  HintFormat.default.withFontSize(HintFontSize.ABitSmallerThanInEditor).withHorizontalMargin(HintMarginPadding.MarginAndSmallerPadding).withColorKind(HintColorKind.Parameter)

private val otherHintFormat : HintFormat =
  HintFormat.default.withFontSize(HintFontSize.ABitSmallerThanInEditor).withHorizontalMargin(HintMarginPadding.MarginAndSmallerPadding)

@RequiresReadLock
internal fun buildHintFromServiceItem(
  hintItem: InlayHintItem,
  document: Document,
  file: PsiFile,
  sink: InlayTreeSink
) {
  val parts = getParts(hintItem)
  if (parts.isEmpty()) return

  val (visibleParts, collapsedParts) = splitPartsToVisibleAndCollapsed(parts)

  val position = hintItem.position ?: return
  val offset = document.getLineStartOffset(position.line - 1) + position.offset - 1

  // Only Type hints go through the parameter filter; return-type and variable hints are always
  // emitted.
  if (hintItem.kind == InlayHintKind.Type && isFilterOutFunctionParamType(file, offset)) {
    return
  }

  // Parameter hints are not tied to the preceding character, while type-like hints are.
  val relatedToPrevious = hintItem.kind != InlayHintKind.Parameter
  sink.addPresentation(
    position = InlineInlayPosition(offset, relatedToPrevious),
    hintFormat = if (hintItem.kind == InlayHintKind.Parameter) parameterHintFormat else otherHintFormat
  ) {
    for (part in visibleParts) {
      buildHintFromDisplayPart(part, file.project, this)
    }
    if (collapsedParts.isNotEmpty()) {
      collapsibleList(
        CollapseState.Collapsed,
        {
          for (part in collapsedParts) {
            buildHintFromDisplayPart(part, file.project, this)
          }
        },
        { toggleButton { text("...") } }
      )
    }
  }

}

/**
 * Structured displayParts take priority; plain text becomes one part with no span, so it can't
 * navigate; an empty result makes the caller emit nothing.
 */
private fun getParts(hintItem: InlayHintItem): Array<InlayHintItemDisplayPart> {
  val parts = hintItem.displayParts
  if (!parts.isNullOrEmpty()) return parts

  val plainText = hintItem.text
  if (plainText.isNullOrEmpty()) return arrayOf()

  return InlayHintItemDisplayPart().also {
    it.text = plainText
  }.let { arrayOf(it) }
}


private fun splitPartsToVisibleAndCollapsed(parts: Array<out InlayHintItemDisplayPart>): Pair<List<InlayHintItemDisplayPart>, List<InlayHintItemDisplayPart>> {
  // The registry value is stored as a string and parsed here, so a non-numeric value throws
  // NumberFormatException.
  var quota =
    Registry.stringValue("typescript.service.provideInlayHints.maxLength").toInt()

  val visibleParts = mutableListOf<InlayHintItemDisplayPart>()
  val collapsedParts = mutableListOf<InlayHintItemDisplayPart>()

  // each part shows at most 30 chars while the quota lasts; the remainder goes to the collapsed list
  for (part in parts) {
    // A part with null text counts as empty and adds nothing to either list.
    var text = part.text ?: ""
    val visibleLength = quota.coerceAtMost(text.length).coerceAtMost(30)

    var fragment = text.substring(0, visibleLength)
    addFragmentIfNotEmpty(part, fragment, visibleParts)

    fragment = text.substring(visibleLength)
    addFragmentIfNotEmpty(part, fragment, collapsedParts)

    // Once a part is cut short the quota drops to 0, so every later part goes wholly to the
    // collapsed list. With quota 40 and parts of 3, 35 and 3 chars: 3 shown (quota 37), then 30
    // shown and 5 collapsed (quota 0), then all 3 collapsed.
    quota = if (visibleLength == text.length) quota - visibleLength else 0
  }

  return visibleParts to collapsedParts
}

fun getParameterHintFormat(): HintFormat {
  return parameterHintFormat
}

private fun isFilterOutFunctionParamType(file: PsiFile, offset: Int): Boolean {
  // Looks at the character just before the hint offset, which ends the parameter the type hint
  // follows; no element there means no filtering.
  val element = file.findElementAt(offset - 1) ?: return false

  if (!isTypeHintOptionEnabled("non.paren.single.param")) {
    if (isSingleNonParenthesizedParam(element)) return true
  }

  if (!isTypeHintOptionEnabled("parameters.in.parens")) {
    if (isParenthesizedParameter(element)) return true
  }

  return false
}

fun isSingleNonParenthesizedParam(element: PsiElement): Boolean {
  val parameter = getSimpleTypeScriptParameter(element) ?: return false

  val parameterList = parameter.parent as? JSParameterList ?: return false

  // A lone parameter that is the list's first child has no opening parenthesis before it, as in `x
  // => x`.
  return parameterList.parameters.size == 1 && parameterList.firstChild == parameter
}

private fun isParenthesizedParameter(element: PsiElement): Boolean {
  val parameter = getSimpleTypeScriptParameter(element) ?: return false

  val parameterList = parameter.parent as? JSParameterList ?: return false
  val firstParam = parameterList.parameters.firstOrNull() ?: return false
  // A list without an LPAR token is not treated as parenthesized; `(x) => x` is caught here.
  val lp = parameterList.node.findChildByType(JSTokenTypes.LPAR) ?: return false

  return lp.startOffset < firstParam.startOffset
}

fun getSimpleTypeScriptParameter(element: PsiElement): TypeScriptParameter? {
  // Accepts the parameter itself or a direct child of it, such as the token at the end of its
  // name.
  return element as? TypeScriptParameter
         ?: element.parent as? TypeScriptParameter
}

private fun buildHintFromDisplayPart(part: InlayHintItemDisplayPart, project: Project, builder: PresentationTreeBuilder) {
  // A part with no text contributes nothing, even if it has a span.
  val text = part.text ?: return
  val targetElement = getTargetElement(project, part)
  if (targetElement != null) {
    // A smart pointer keeps the target findable across later PSI edits until the user clicks the
    // hint.
    val pointer = SmartPointerManager.createPointer(targetElement)
    builder.text(
      text,
      InlayActionData(
        PsiPointerInlayActionPayload(pointer),
        "psi.pointer.navigation.handler"
      )
    )
  } else {
    builder.text(text)
  }
}

private fun getTargetElement(project: Project, part: InlayHintItemDisplayPart): PsiElement? {
  val file = part.span?.file
  // Every lookup step returns null on failure, and the caller then renders the part as plain text.
  val nioPath = LocalFilePath.getNioPath(file) ?: return null
  val virtualFile = VirtualFileManager.getInstance().findFileByNioPath(nioPath) ?: return null
  val psiFile = PsiManager.getInstance(project).findFile(virtualFile) ?: return null
  val document = PsiDocumentManager.getInstance(project).getDocument(psiFile) ?: return null
  val startLocation = part.span?.start ?: return null
  val endLocation = part.span?.end ?: return null
  // Span start and end use the same 1-based line and column conversion as the hint position.
  val startOffset = document.getLineStartOffset(startLocation.line - 1) + startLocation.offset - 1
  val endOffset = document.getLineStartOffset(endLocation.line - 1) + endLocation.offset - 1
  val range = TextRange(startOffset, endOffset)
  return getParentOfLine(psiFile, range)
}

private fun addFragmentIfNotEmpty(part: InlayHintItemDisplayPart, fragmentText: String, dest: MutableList<InlayHintItemDisplayPart>) {
  if (fragmentText.isNotEmpty()) {
    InlayHintItemDisplayPart().let { fragment ->
      fragment.text = fragmentText
      // The span is copied so both halves of a split part keep their navigation target.
      fragment.span = part.span
      dest.add(fragment)
    }
  }
}
