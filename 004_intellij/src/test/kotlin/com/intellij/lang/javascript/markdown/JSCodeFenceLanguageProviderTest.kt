/*
 * Checks the provider that maps Markdown code fence tags to JavaScript dialects and back, and the
 * tags it offers in completion.
 */
package com.intellij.lang.javascript.markdown

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.JavascriptLanguage
import launcher.Host
import launcher.Launcher
import org.intellij.plugins.markdown.injection.CodeFenceLanguageProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSCodeFenceLanguageProviderTest {
  @Test
  fun `fence tags give the JavaScript dialects and back, whole tags only`(@TempDir dir: File) {
    Launcher.run(dir)
    // single throws unless exactly one provider is registered under this extension point.
    val provider = Host.extensionInstances("org.intellij.markdown.fenceLanguageProvider").single() as CodeFenceLanguageProvider

    // Only the first word decides: "tsx kind=x" gives TSX and "js title" gives JavaScript. "json"
    // and upper-case "JS" match nothing, so a tag must match exactly, case included.
    assertEquals(listOf(JavascriptLanguage.INSTANCE, JavaScriptSupportLoader.ECMA_SCRIPT_6, JavaScriptSupportLoader.TYPESCRIPT,
                        JavaScriptSupportLoader.TYPESCRIPT_JSX, JavascriptLanguage.INSTANCE, null, null),
                 listOf("js", "jsx", "ts", "tsx kind=x", "js title", "json", "JS").map { provider.getLanguageByInfoString(it) })
    // ECMAScript 6 maps back to "js" and Flow to "flow"; plain TypeScript gets no tag.
    assertEquals(listOf("js", "tsx", "flow", null),
                 listOf(JavaScriptSupportLoader.ECMA_SCRIPT_6, JavaScriptSupportLoader.TYPESCRIPT_JSX, JavaScriptSupportLoader.FLOW_JS,
                        JavaScriptSupportLoader.TYPESCRIPT).map { provider.getInfoStringForLanguage(it, null) })
    // Completion offers exactly these four tags in this order.
    assertEquals(listOf("js", "jsx", "ts", "tsx"), provider.getCompletionVariantsForInfoString(CompletionParameters(null, null, 0)).map { it.lookupString })
  }
}
