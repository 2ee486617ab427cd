/*
 * Finds the first registered framework-specific structure-view extension that accepts a PSI
 * element, unless a registry flag turns the lookup off.
 */
package com.intellij.lang.javascript.structureView

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiElement
import kotlin.jvm.JvmStatic

interface JSFrameworkSpecificStructureExtension {
  companion object {
    val EP_NAME: ExtensionPointName<JSFrameworkSpecificStructureExtension> =
      ExtensionPointName.create("JavaScript.frameworkSpecificStructureViewExtension")

    @JvmStatic
    fun accept(element: PsiElement): JSFrameworkSpecificStructureExtension? {
      // With the flag off, null is returned before any extension is asked.
      if (!Registry.`is`("js.structureview.frameworkSpecificStructureViewExtension.show")) {
        return null
      }
      // Extensions are tried in list order, so when several accept, the earliest wins; if none
      // accepts, the result is null.
      return EP_NAME.extensionList.firstOrNull { it.accept(element) }
    }
  }

  fun findNodeProvider(element: PsiElement): JSFrameworkSpecificNodeProvider?;

  fun accept(element: PsiElement): Boolean

}
