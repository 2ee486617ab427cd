// Stand-in for the JavaScript language core: the modules that `import "module"` loads for their side effects.
package com.intellij.lang.javascript.psi.stubs

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.psi.stubs.StubIndexKey

@JvmField
val sideEffectImportIndexKey: StubIndexKey<String, JSElement> = StubIndexKey.createIndexKey("es6.side.effect.import.index")
