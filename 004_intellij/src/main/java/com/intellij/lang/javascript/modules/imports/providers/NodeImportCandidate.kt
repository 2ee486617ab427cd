/*
 * An import candidate that keeps the import context it was created for and passes it to
 * JSImportDescriptorBuilder when building its descriptor. It reports a fixed priority. The context
 * is part of equality and hashing, so two candidates that differ only in context are distinct.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.ecmascript6.actions.JSImportDescriptorBuilder
import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor
import com.intellij.lang.javascript.modules.imports.JSSimpleImportCandidate
import com.intellij.psi.PsiElement
import java.util.Objects

open class NodeImportCandidate(name: String,
                               candidate: PsiElement,
                               place: PsiElement,
                               private val context: JSImportPlaceInfo.ImportContext) : JSSimpleImportCandidate(name, candidate, place) {
  override fun createDescriptor(): JSImportDescriptor? {
    // Returns null when either the target element or the place element is no longer available.
    val element = element ?: return null
    val place = myPlace.element ?: return null
    return JSImportDescriptorBuilder(place).createDescriptor(name, element, context)
  }

  override fun getPriority(): Int {
    return 2
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing javaClass means a subclass instance is never equal to an instance of this class.
    if (other == null || javaClass != other.javaClass) return false
    if (!super.equals(other)) return false
    val candidateInfo = other as NodeImportCandidate

    return context == candidateInfo.context
  }

  override fun hashCode(): Int = Objects.hash(super.hashCode(), context)
}
