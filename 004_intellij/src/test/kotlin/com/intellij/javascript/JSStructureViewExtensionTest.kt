/*
 * Checks the registered JSStructureViewExtension on hand-built trees. A tag node holds an
 * embedded-content node, which holds a function and a var statement of two variables. Nodes come
 * from FakeNode, whose PSI proxies answer names and the containing file from maps. The containing
 * file is a proxy whose only answer is the JavaScript language. For a SCRIPT tag the extension
 * lists the function and both variables in source order, and for a style tag it returns null.
 */
package com.intellij.javascript

import com.intellij.ide.structureView.StructureViewExtension
import com.intellij.javascript.microservices.FakeNode
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import com.intellij.psi.xml.XmlTag
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

class JSStructureViewExtensionTest {
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)
  private val file = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiFile::class.java)) { _, m, _ ->
    if (m.name == "getLanguage") JavascriptLanguage.INSTANCE else null
  } as PsiFile

  /**
   * Named declaration leaf: getName and getContainingFile are answered from the map, and
   * everything else comes from the node.
   */
  private fun named(psiClass: Class<*>, name: String) = FakeNode(js, name, emptyList(), psiClass, mapOf("getName" to name, "getContainingFile" to file))

  /**
   * Only the tag name differs between calls; the script content under it is always the same, so
   * the name alone decides the result.
   */
  private fun tag(name: String) = FakeNode(js, null, listOf(
    FakeNode(js, null, listOf(
      named(JSFunction::class.java, "init"),
      FakeNode(js, null, listOf(named(JSVariable::class.java, "count"), named(JSVariable::class.java, "total")), JSVarStatement::class.java, emptyMap())),
             JSEmbeddedContent::class.java, mapOf("getContainingFile" to file))),
    XmlTag::class.java, mapOf("getName" to name)).psi!!

  @Test
  fun `a script tag shows the declarations of its script, other tags show nothing`(@TempDir dir: File) {
    Launcher.run(dir)
    // single() fails unless exactly one such extension is registered.
    val extension = Host.extensionInstances("com.intellij.lang.structureViewExtension").filterIsInstance<JSStructureViewExtension>().single()
    assertEquals(XmlTag::class.java, extension.type)
    // Upper-case SCRIPT still counts. The var statement's two variables are listed, not the
    // statement itself.
    val children = extension.getChildren(tag("SCRIPT"))
    assertEquals(listOf("init", "count", "total"), children.map { (it.value as JSPsiNamedElementBase).name })
    // The same content under a style tag gives null, not an empty array.
    assertNull(extension.getChildren(tag("style")))
  }
}
