// Stand-in for the host platform: extension `com.intellij.pathReferenceProvider` that makes references of paths in
// element text, and the path references themselves.
package com.intellij.openapi.paths

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

/**
 * The icon function given to the second constructor is dropped here, whereas the platform's
 * PathReference keeps it to supply the reference's icon.
 */
open class PathReference(val path: String) {
  /** A path reference whose icon [icon] gives. */
  constructor(path: String, icon: java.util.function.Function<in PathReference, javax.swing.Icon?>) : this(path)

  /** The element the path leads to; none unless a subclass finds it. */
  open fun resolve(): PsiElement? = null

  /** The icon of a path reference: [defaultIcon]. */
  open class ResolveFunction(private val defaultIcon: javax.swing.Icon?) : java.util.function.Function<PathReference, javax.swing.Icon?> {
    override fun apply(reference: PathReference): javax.swing.Icon? = defaultIcon
  }
}

abstract class PathReferenceProviderBase {
  abstract fun createReferences(psiElement: PsiElement, offset: Int, text: String?, references: MutableList<in PsiReference>, soft: Boolean): Boolean

  abstract fun getPathReference(path: String, element: PsiElement): PathReference?
}

object GlobalPathReferenceProvider {
  private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

  /** Whether [str] is a URL with a scheme, such as `https:` or `mailto:`, or starts with `//`. */
  @JvmStatic
  fun isWebReferenceUrl(str: String?): Boolean = str != null && (str.startsWith("//") || SCHEME.containsMatchIn(str))
}
