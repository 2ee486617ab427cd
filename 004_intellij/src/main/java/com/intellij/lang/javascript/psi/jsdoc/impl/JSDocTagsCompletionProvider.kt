/*
 * Supplies completion of JSDoc tag names, for block tags and for inline tags. getContext admits
 * only tag-name tokens whose parent is one of those tag elements. addCompletions then queries
 * symbols of the matching kind and attaches an insert handler to each item. When the chosen item
 * is "return" or "returns", the handler stores that choice in application-wide PropertiesComponent
 * storage, and returnTag reads it back.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.ide.util.PropertiesComponent
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_BLOCK_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_INLINE_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDocInlineTag
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.polySymbols.completion.PolySymbolCodeCompletionItem
import com.intellij.polySymbols.completion.PolySymbolsCompletionProviderBase
import com.intellij.polySymbols.query.PolySymbolQueryExecutor
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import org.jetbrains.annotations.TestOnly

class JSDocTagsCompletionProvider : PolySymbolsCompletionProviderBase<JSElement>() {
  companion object {
    private const val RETURN_TAG_PROPERTY = "javascript.return.tag"

    /**
     * Yields "returns" until a choice has been stored.
     */
    val returnTag: String
      @JvmStatic
      get() = PropertiesComponent.getInstance().getValue(RETURN_TAG_PROPERTY, "returns")

    @JvmStatic
    @TestOnly
    fun clearReturnTag() = PropertiesComponent.getInstance().setValue(RETURN_TAG_PROPERTY, null)

    private fun setReturnTag(returnTag: String) {
      PropertiesComponent.getInstance().setValue(RETURN_TAG_PROPERTY, returnTag)
    }
  }

  override fun addCompletions(
    parameters: CompletionParameters,
    result: CompletionResultSet,
    position: Int,
    name: String,
    queryExecutor: PolySymbolQueryExecutor,
    context: JSElement,
  ) {
    // Strips the '@' so the prefix matcher compares bare tag names; for example, "@ret" becomes
    // "ret".
    val adjustedName = name.removePrefix("@")
    result.withPrefixMatcher(adjustedName).let { patchedResultSet ->
      val kind = if (context is JSDocTag) JSDOC_BLOCK_TAGS else JSDOC_INLINE_TAGS
      // The offset passed on is one less than position in every case, whether or not an '@' was
      // removed.
      processCompletionQueryResults(queryExecutor, patchedResultSet, kind, adjustedName, position - 1, context) { item: PolySymbolCodeCompletionItem ->
        item.withInsertHandlerAdded(JSDocTagInsertHandler)
          .addToResult(parameters, patchedResultSet)
      }
    }
  }

  override fun getContext(position: PsiElement): JSElement? =
    if (position.elementType == JSDocTokenTypes.DOC_TAG_NAME) {
      position.parent?.let {
        // The safe cast still gives null if the tag element is not a JSElement.
        if (it is JSDocTag || it is JSDocInlineTag) it as? JSElement
        else null
      }
    }
    else null

  /**
   * Leaves the inserted text unchanged and only records the user's return-tag spelling.
   */
  private object JSDocTagInsertHandler : InsertHandler<LookupElement> {
    override fun handleInsert(context: InsertionContext, item: LookupElement) {
      val name = item.lookupString
      // Choosing any other tag keeps the stored preference as it was.
      if (name == "return" || name == "returns") {
        setReturnTag(name)
      }
    }
  }
}
