/*
 * Builds the preferences that tell the TypeScript service which hint kinds to compute, reading the
 * declarative inlay settings. An option or provider the settings return null for counts as
 * enabled.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.DeclarativeInlayHintsSettings
import com.intellij.lang.typescript.compiler.InlayHintsPreferences

fun getInlayHintsPreferences(): InlayHintsPreferences =
  InlayHintsPreferences(
    literalParameterName = TypeScriptInlayParameterHintsProvider.NAMES_FOR_LITERAL_ARGS.get(),
    nonLiteralParameterName = TypeScriptInlayParameterHintsProvider.NAMES_FOR_ALL_ARGS.get(),
    functionParameterType = isTypeHintOptionEnabled("parameters.in.parens") || isTypeHintOptionEnabled("non.paren.single.param"),
    variableType = isTypeHintOptionEnabled("variables.and.fields"),
    functionLikeReturnType = isTypeHintOptionEnabled("function.returns"),
    enumMemberValue = isEnumValuesProviderEnabled()
  )

/**
 * Every option id here is looked up under the "ts.type.hints" provider.
 */
fun isTypeHintOptionEnabled(optionId: String): Boolean =
  DeclarativeInlayHintsSettings.getInstance().isOptionEnabled(optionId, "ts.type.hints") ?: true

fun isEnumValuesProviderEnabled(): Boolean =
  DeclarativeInlayHintsSettings.getInstance().isProviderEnabled("ts.enum.hints") ?: true
