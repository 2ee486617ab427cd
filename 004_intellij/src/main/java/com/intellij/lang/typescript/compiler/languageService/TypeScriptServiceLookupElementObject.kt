/*
 * Acts as a completion item's symbol and documentation target, and is its own pointer.
 * Documentation is built asynchronously. The completion entry is resolved first. Its code-action
 * descriptions, display parts, documentation text and tags are then turned into HTML sections and
 * concatenated.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.documentation.DocumentationMarkup
import com.intellij.lang.javascript.documentation.JSDocBuilderSimpleInfo
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.model.Pointer
import com.intellij.model.Symbol
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.text.StringUtil
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.presentation.TargetPresentation

internal class TypeScriptServiceLookupElementObject(
  @param:NlsSafe private val lookupString: String,
  private val getResolvedCompletionEntry: suspend () -> TypeScriptCompletionResponse.CompletionEntryDetails,
  private val project: Project,
) : Pointer<TypeScriptServiceLookupElementObject>, Symbol, DocumentationTarget {
  /**
   * The pointer captures this instance, so it and dereference always return the same object.
   */
  override fun createPointer(): Pointer<TypeScriptServiceLookupElementObject> = Pointer { this }

  override fun computePresentation(): TargetPresentation {
    return TargetPresentation.builder(lookupString).presentation()
  }

  override fun computeDocumentation(): DocumentationResult? {
    return DocumentationResult.asyncDocumentation {
      val resolvedEntry = getResolvedCompletionEntry()

      // Each non-empty description becomes its own definition block, and an empty one contributes
      // an empty string. A null action list yields an empty string.
      val codeActions = resolvedEntry.codeActions?.joinToString {
        if (it.description.isNotEmpty())
          DocumentationMarkup.DEFINITION_START + StringUtil.escapeXmlEntities(it.description) + DocumentationMarkup.DEFINITION_END
        else
          ""
      } ?: ""

      // Display parts are escaped and wrapped in a definition block only when they join to
      // non-empty text.
      val definition = resolvedEntry.displayParts
        .joinParts { StringUtil.escapeXmlEntities(it) }
        .takeIf { it.isNotEmpty() }
        ?.let { DocumentationMarkup.DEFINITION_START + it + DocumentationMarkup.DEFINITION_END }
        .orEmpty()

      // Markdown conversion and tag rendering run together inside one read action, and both
      // strings are returned as a pair.
      val (documentation, tags) = readAction {
        val documentation = resolvedEntry.documentation
          .joinParts { JSDocBuilderSimpleInfo.convertMarkdownToHtml(it, project) }
          .takeIf { it.isNotEmpty() }
          ?.let { DocumentationMarkup.CONTENT_START + it + DocumentationMarkup.CONTENT_END }
          .orEmpty()

        val tags = resolvedEntry.tags.convertTagsToHtml(project)
        Pair(documentation, tags)
      }

      // Sections are concatenated in a fixed order: code actions, definition, documentation, then
      // tags.
      val htmlDocumentation = codeActions + definition + documentation + tags

      // When every section comes out empty, the async result is null rather than an empty
      // documentation string.
      if (htmlDocumentation.isEmpty()) {
        null
      }
      else {
        DocumentationResult.documentation(htmlDocumentation)
      }
    }
  }

  override fun dereference(): TypeScriptServiceLookupElementObject = this
}
