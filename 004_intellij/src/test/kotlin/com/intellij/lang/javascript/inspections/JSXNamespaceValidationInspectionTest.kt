package com.intellij.lang.javascript.inspections

import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.typescript.imports.JSXNamespaceProvider
import com.intellij.psi.PsiElement
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

class JSXNamespaceValidationInspectionTest {
  /** An element of a file, outside any config, whose pragma comments are [pragmas]. */
  private fun placeIn(pragmas: Map<String, String>): PsiElement {
    // The file proxy answers getPragmaFlags with the given map and getOriginalFile with itself,
    // and every other method returns null.
    val file = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(JSFile::class.java)) { proxy, m, _ ->
      when (m.name) {
        "getPragmaFlags" -> pragmas
        "getOriginalFile" -> proxy
        else -> null
      }
    }
    return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiElement::class.java)) { _, m, _ ->
      if (m.name == "getContainingFile") file else null
    } as PsiElement
  }

  @Test
  fun `the JSX namespace comes from the file's pragmas, else from the inspection's option`(@TempDir dir: File) {
    Launcher.run(dir)
    // The inspection is looked up among the registered local inspections by its short name, so
    // Launcher.run has to run first to fill Host.extensions.
    val inspection = Host.extensions.getValue("com.intellij.localInspection")
      .single { it.attributes["shortName"] == "JSXNamespaceValidation" }.instance as JSXNamespaceValidationInspection

    val preact = inspection.getNamespace(placeIn(mapOf("@jsx" to "preact.h", "@jsxFrag" to "Fragment")))
    assertEquals(listOf("preact", "Fragment"), listOf(preact.getJSXFactoryOrDefault(), preact.getFragmentFactoryOrDefault()))

    val blankPragma = placeIn(mapOf("@jsx" to " "))
    val react = JSXNamespaceProvider.getDefaultNamespace(blankPragma)
    assertEquals(listOf("React", "React"), listOf(react.getJSXFactoryOrDefault(), react.getFragmentFactoryOrDefault()))

    inspection.requiredNamespace = "Vue"
    assertEquals("Vue", inspection.getNamespace(blankPragma).getJSXFactoryOrDefault())
  }
}
