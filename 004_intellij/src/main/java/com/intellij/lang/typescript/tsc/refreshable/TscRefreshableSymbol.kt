/*
 * Wraps a TSC symbol so it can be re-obtained after type checker synchronizations, accepting a new
 * symbol only when its name matches the old one under matchSymbolName. Plain accessors read the
 * last value, while declarations and buildTypeOfSymbol refresh first. The companion's helpers
 * treat generated names starting with "__@" as equal through their last '@'.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.javascript.types.TSType
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.withServiceTraceSpan
import com.intellij.lang.typescript.compiler.OutdatedTypeCheckerIdException
import com.intellij.lang.typescript.tsc.TypeScriptCompilerServiceStatisticsCollector
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.application

class TscRefreshableSymbol internal constructor(initialValue: Symbol, tscObjectPointer: TscObjectPointer<*, Symbol>) :
  TscRefreshableObject<Symbol>(initialValue, tscObjectPointer) {

  /**
   * Read from the last value without refreshing, since refresh itself consults this context.
   */
  override val ideTypeCheckerContext: TypeScriptServerTypeCheckerContext
    get() = value.ideTypeCheckerContext

  val flags: Int
    get() = value.flags

  val escapedName: String
    get() = value.escapedName

  val declarations: List<TscFreshDeclaration>?
    get() = freshValue.declarations?.map { it.asFreshDeclaration() }

  override fun areEquivalent(oldValue: Symbol, newValue: Symbol): Boolean {
    return matchSymbolName(oldValue.escapedName, newValue.escapedName)
  }

  fun buildTypeOfSymbol(): TSType? {
    // The accessor retries the type query up to 20 times on an outdated type checker id,
    // refreshing this symbol between tries; it gives null if a refresh fails or tries run out, and
    // no type makes the result null.
    val type = TscRefreshableType(
      TscObjectNullablePropertyPointer(this) {
        // retry while the type checker reports an outdated id and the value can be refreshed
        repeat(20) {
          try {
            return@TscObjectNullablePropertyPointer value.ideTypeCheckerContext.typeEvaluationSupport.getSymbolType(value)
          }
          catch (e: OutdatedTypeCheckerIdException) {
            ProgressManager.checkCanceled()
            if (!refresh()) return@TscObjectNullablePropertyPointer null
          }
        }
        logError { "Failed to execute action on $value after 20 tries" }
        null
      }
    ) ?: return null

    return withServiceTraceSpan("convertTscType") {
      // Conversion runs as a non-blocking read action with a timeout; the statistics service
      // records the type flags and whether a TSType came out.
      val converted = JSLanguageServiceUtil.nonBlockingReadActionWithTimeout {
        ideTypeCheckerContext.typeEvaluationSupport.project.service<TypeScriptCompilerTypeConverter>()
          .toTSType(type)
      }
      application.service<TypeScriptCompilerServiceStatisticsCollector>().typeConverted(type.flags, converted != null)
      converted
    }
  }

  companion object {
    fun matchSymbolName(name1: String, name2: String): Boolean {
      if (name1 == name2) return true
      if (name1.startsWith("__@") && name2.startsWith("__@")) {
        // check two anonymous (well, generated) symbols
        // generated unique part is appended after the last '@' char,
        val i = name1.lastIndexOf("@")
        // i > 2 skips names whose only '@' is the prefix's; a common prefix longer than i means
        // both agree through name1's last '@'. E.g. "__@iterator@12" vs "__@iterator@57": i = 11,
        // common prefix 12, so they match.
        if (i > 2) {
          val commonPrefixLength = StringUtil.commonPrefixLength(name1, name2)
          return commonPrefixLength > i
        }
      }
      return false
    }

    fun normalizeSymbolName(escapedName: String): String {
      if (escapedName.startsWith("__@")) {
        // generated unique part is appended after the last '@' char,
        val i = escapedName.lastIndexOf("@")
        if (i > 2) {
          // Keeps everything through the last '@', so "__@iterator@12" becomes "__@iterator@" and
          // buildKey keys such symbols alike.
          return escapedName.substring(0, i + 1)
        }
      }
      return escapedName
    }
  }
}

/**
 * Builds a symbol only when the pointer yields a value, otherwise returns null.
 */
fun TscRefreshableSymbol(chain: TscObjectPointer<*, Symbol>): TscRefreshableSymbol? {
  return chain
    .getValue(false)
    ?.let { TscRefreshableSymbol(it, chain) }
}
