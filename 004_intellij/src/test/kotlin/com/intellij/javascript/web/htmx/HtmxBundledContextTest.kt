/*
 * Starts the launcher host and takes its single registered XmlUnknownAttributeQuickFixProvider and
 * HtmxBundledContextProvider. It checks that a fix is offered for an hx- attribute name, ignoring
 * case, and for no other name. Applying that fix turns on the bundled context for the project
 * directory and restarts highlighting of the tag's file. Once the context is on, no further fix is
 * offered.
 */
package com.intellij.javascript.web.htmx

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.htmlInspections.XmlUnknownAttributeQuickFixProvider
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.polySymbols.context.PolyContextProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlTag
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

class HtmxBundledContextTest {
  /**
   * Makes a JDK proxy of T whose equals is identity and whose other methods are answered by method
   * name; the lambda must return non-null for any method with a primitive return type, or the
   * proxy call fails.
   */
  private inline fun <reified T> fake(noinline answer: (String) -> Any?): T =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
      if (m.name == "equals") proxy === args[0] else answer(m.name)
    } as T

  @Test
  fun `the fix for an hx attribute turns on the bundled context, which the provider then reads`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val fixes = Host.extensionInstances("com.intellij.xmlUnknownAttributeQuickFixProvider").filterIsInstance<XmlUnknownAttributeQuickFixProvider>().single()
    val context = Host.extensionInstances("com.intellij.polySymbols.context").filterIsInstance<HtmxBundledContextProvider>().single()
    val file = fake<PsiFile> { if (it == "getProject") project else null }
    // The tag reports both the project and its containing file, which the fix and the restart
    // assertion below rely on.
    val tag = fake<XmlTag> { when (it) { "getProject" -> project; "getContainingFile" -> file; else -> null } }
    val vFile = LocalFileSystem.getInstance().findFileByPath(dir.path)!!

    // "class" is not an hx attribute, so no fix is offered.
    assertTrue(fixes.getOrRegisterAttributeFixes(tag, "class", null, true).isEmpty())
    // "hx-get" gets no fix when the last argument is false, even though it is an hx name.
    assertTrue(fixes.getOrRegisterAttributeFixes(tag, "hx-get", null, false).isEmpty())
    // Before the fix is applied, the bundled context is off for the directory.
    assertFalse((context as PolyContextProvider).isEnabled(vFile, project))

    // The mixed-case "HX-Get" still yields exactly one fix; single() fails on zero or several.
    val fix = fixes.getOrRegisterAttributeFixes(tag, "HX-Get", null, true).single()
    // The problem descriptor answers only getPsiElement, with the tag, so the fix reaches the tag
    // through it.
    fix.applyFix(project, fake<ProblemDescriptor> { if (it == "getPsiElement") tag as PsiElement else null })

    assertTrue(context.isEnabled(vFile, project))
    // The launcher's analyzer records the files it restarts; exactly the tag's file is expected,
    // and only once.
    assertEquals(listOf(file), DaemonCodeAnalyzer.getInstance(project).restarted)
    // With the context already enabled, another hx attribute gets no fix.
    assertTrue(fixes.getOrRegisterAttributeFixes(tag, "hx-post", null, true).isEmpty())
  }
}
