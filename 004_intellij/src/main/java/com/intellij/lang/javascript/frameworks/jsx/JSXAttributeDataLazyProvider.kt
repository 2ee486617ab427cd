/*
 * Provides data for a JSX attribute by finding the tag's component and looking up the attribute
 * name among its props. The lookup happens only on first use. Dialect and language-service
 * availability are computed at construction. Declaration, type and weak flag all read one cached
 * lookup result, so the component is looked up at most once per stored result.
 */
package com.intellij.lang.javascript.frameworks.jsx

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlTag
import java.util.concurrent.atomic.AtomicReference

internal class JSXAttributeDataLazyProvider(private val attributeName: String,
                                            private val xmlTag: XmlTag,
                                            ) : JSXAttributeDataProvider {
  /**
   * Computed once at construction, unlike the three getters below, which resolve lazily.
   */
  override val dialect: DialectOptionHolder? = DialectDetector.dialectOfElement(xmlTag)
  override val isLanguageServiceAvailable: Boolean = TypeScriptServiceHolder.getForElement(xmlTag) != null
  private val data = AtomicReference<JSXAttributeData>()

  override val declaration: PsiElement?
    get() = (resolve() as? JSXAttributeDataResolved)?.declaration

  override val jSType: JSType?
    get() = (resolve() as? JSXAttributeDataResolved)?.jsType

  /**
   * An unresolved attribute counts as weakly resolved, so this is true when no prop matches.
   */
  override val isWeakResolve: Boolean
    get() = (resolve() as? JSXAttributeDataResolved)?.weakResolve ?: true

  // Resolves once; if several threads race, all of them get the first stored result
  private fun resolve(): JSXAttributeData {
    return data.get() ?: run {
      val result = doResolve()
      // `updateAndGet` keeps a value that is already stored, so a thread that lost the race drops
      // its own result. The `!!` holds because `result` is never null.
      data.updateAndGet { it ?: result }!!
    }
  }

  private fun doResolve(): JSXAttributeData {
    val component = JSXImplementation.getComponent(xmlTag)
    val prop = component.props[attributeName]

    // A missing prop yields the shared not-resolved marker, which the getters turn into null, null
    // and true.
    return if (prop == null) JSXAttributeDataNotResolved
    else JSXAttributeDataResolved(
      prop.sourceElement,
      prop.jsType,
      component.isWeakResolve,
    )
  }
}
