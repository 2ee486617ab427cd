package com.intellij.lang.javascript.completion

import com.intellij.codeInsight.completion.CompletionUtil
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer

class JSLookupContext @JvmOverloads constructor(
  location: PsiElement?,
  val typeSubstitutor: JSTypeSubstitutor? = null,
) {
  private val locationPtr: SmartPsiElementPointer<PsiElement>?

  init {
    locationPtr = location?.createSmartPointer()
  }

  val location: PsiElement?
    get() {
      return locationPtr?.dereference()
    }

  companion object {

    @JvmField
    val EMPTY = JSLookupContext(null, null)

    fun fromLocation(location: PsiElement?): JSLookupContext {
      return if (location != null) {
        // Maps a completion-copy element back to its original before pointing at it. A null
        // location returns the shared EMPTY instance.
        JSLookupContext(CompletionUtil.getOriginalOrSelf(location))
      }
      else EMPTY
    }
  }
}
