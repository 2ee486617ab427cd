package com.intellij.javascript

import com.intellij.lang.javascript.psi.JSFunctionItem
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor

/**
 * A function item with the types that its type parameters stand for where it is called.
 */
class JSFunctionWithSubstitutor(@JvmField val myFunctionItem: JSFunctionItem, @JvmField val mySubstitutor: JSTypeSubstitutor)
