// Stand-in for the microservices plug-in: references to URL paths in string values. The known text of
// a value becomes one reference to its path, after the scheme and authority where it has them.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlPath
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.psi.util.StringEntry

/** A reference to [urlPath] from a range of an element; [navigationHandler] replaces navigation to the endpoint. */
class UrlPathReference(
  private val element: PsiElement,
  private val range: TextRange,
  val urlPath: UrlPath,
  val navigationHandler: ((UrlPathReference) -> Unit)?,
) : PsiReference {
  override fun getElement(): PsiElement = element

  override fun getRangeInElement(): TextRange = range

  /** The endpoints are not here to resolve to. */
  override fun resolve(): PsiElement? = null

  override fun isSoft(): Boolean = true
}

class UrlPathReferenceInjector<S : Any> private constructor(
  private val toString: (S) -> PartiallyKnownString?,
  private val schemes: List<String>,
  private val navigationHandler: ((UrlPathReference) -> Unit)?,
) {
  fun withSchemesSupport(schemes: List<String>): UrlPathReferenceInjector<S> = UrlPathReferenceInjector(toString, schemes, navigationHandler)

  fun withCustomNavigationHandler(handler: (UrlPathReference) -> Unit): UrlPathReferenceInjector<S> =
    UrlPathReferenceInjector(toString, schemes, handler)

  /** The reference of the whole URL in [host], made from [element]. */
  fun buildFullUrlReference(host: S, element: PsiElement): Array<PsiReference> =
    buildReferences(host).forPsiElement(element).toTypedArray()

  fun buildReferences(host: S): References = References(toString(host))

  inner class References(private val string: PartiallyKnownString?) {
    fun forPsiElement(element: PsiElement): List<PsiReference> {
      val known = string?.segments?.firstOrNull() as? StringEntry.Known ?: return emptyList()
      var text = known.value
      var start = known.range.startOffset
      schemes.firstOrNull { text.startsWith(it) }?.let { scheme ->
        val pathStart = text.indexOf('/', scheme.length).let { if (it < 0) text.length else it }
        start += pathStart
        text = text.substring(pathStart)
      }
      return listOf(UrlPathReference(element, TextRange(start, start + text.length), UrlPath.fromExactString(text), navigationHandler))
    }
  }

  companion object {
    @JvmStatic
    fun <S : Any> forPartialStringFrom(toString: (S) -> PartiallyKnownString?): UrlPathReferenceInjector<S> =
      UrlPathReferenceInjector(toString, emptyList(), null)
  }
}
