/*
 * Declares the js-type symbol property key with JSType values. It is exposed as a static field on
 * TypeScriptSymbolTypeSupportKt.
 */
@file:JvmName("TypeScriptSymbolTypeSupportKt")

package com.intellij.polySymbols.js.types

import com.intellij.lang.javascript.psi.JSType
import com.intellij.polySymbols.PolySymbolProperty
import kotlin.jvm.JvmField

@JvmField
val PROP_JS_TYPE: PolySymbolProperty<JSType> =
  PolySymbolProperty.get("js-type", JSType::class.java)
