// Stand-in for the JavaScript language core: types of elements remembered from earlier answers of the TypeScript service
// ("quick types"), handed out again without asking the service. Nothing computes them in the background here.
package com.intellij.lang.javascript.evaluation

import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.components.Service
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import java.util.Collections
import java.util.WeakHashMap

@Service(Service.Level.APP)
class JSQuickTypeService {
  private val types: MutableMap<PsiElement, Type> = Collections.synchronizedMap(WeakHashMap())

  fun getQuickType(element: PsiElement, file: VirtualFile, textAtServer: (VirtualFile) -> CharSequence?): Type? = types[element]

  fun putQuickType(element: PsiElement, type: Type) {
    types[element] = type
  }

  suspend fun awaitQuickTypeComputations() {
  }

  fun <T> allowQuickTypes(computation: () -> T): T = computation()
}
