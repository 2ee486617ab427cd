/*
 * Base class for the JavaScript stub factories. It holds a lazily resolved element type and turns
 * stubs back into PSI by asking the stub itself.
 */
package com.intellij.lang.javascript.stubs.factories

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSElementType
import com.intellij.lang.javascript.psi.stubs.JSStubElement
import com.intellij.psi.stubs.StubElementFactory

abstract class JSStubFactory<Stub: JSStubElement<out Psi?>?, Psi: JSElement?>(elementTypeSupplier: () -> JSElementType<*> ) : StubElementFactory<Stub, Psi> {

  @Suppress("UNCHECKED_CAST")
  val elementType: JSElementType<Psi> by lazy { elementTypeSupplier() as JSElementType<Psi> }

  override fun createPsi(stub: Stub): Psi {
    // A null stub fails at !!, and the cast to Psi is unchecked because of erasure.
    return stub!!.createPsi() as Psi
  }
}
