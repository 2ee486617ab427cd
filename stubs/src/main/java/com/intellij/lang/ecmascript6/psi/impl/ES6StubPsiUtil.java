// Stand-in for the JavaScript language core: finds the PSI of the stubs around a stub, for the ES6 PSI
// that answers from its stub.
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.stubs.StubElement;

final class ES6StubPsiUtil {
  private ES6StubPsiUtil() {
  }

  private static Object psiOf(StubElement<?> stub) {
    Object psi = stub.getPsi();
    return psi == null && stub instanceof JSStubElement<?> js ? js.createPsi() : psi;
  }

  /** The PSI of the nearest enclosing stub that is a [aClass]. */
  static <T> T parentOfType(StubElement<?> stub, Class<T> aClass) {
    for (StubElement<?> parent = stub.getParentStub(); parent != null; parent = parent.getParentStub()) {
      Object psi = psiOf(parent);
      if (aClass.isInstance(psi)) return aClass.cast(psi);
    }
    return null;
  }

  /** The PSI of the first child stub that is a [aClass]. */
  static <T> T childOfType(StubElement<?> stub, Class<T> aClass) {
    for (Object child : stub.getChildrenStubs()) {
      Object psi = psiOf((StubElement<?>)child);
      if (aClass.isInstance(psi)) return aClass.cast(psi);
    }
    return null;
  }
}
