/*
 * Builds a class hierarchy A <- B <- C, plus an unrelated D, from synthetic trees, and runs the
 * registered JSDefinitionsSearchExecutor. It checks that a class finds its subclasses, that a
 * method finds its overrides, and that a private method finds none. The nested interfaces give the
 * tree nodes just the PSI behaviour the search reads: names taken from identifier children, an
 * extends list and a private access type. Results are recorded as "Class.name" labels.
 */
package com.intellij.lang.javascript.search

import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.tree.IElementType
import com.intellij.util.QueryExecutor
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSDefinitionsSearchExecutorTest {
  /** A class or function named by its identifier child, with the extends list among its children. */
  interface NamedClass : JSClass {
    /**
     * The name is the text of the first IDENTIFIER child, or null if there is none.
     */
    override fun getName(): String? = node.findChildByType(JSTokenTypes.IDENTIFIER)?.text
    /**
     * The first JSReferenceList child, which is the ExtendsList node when jsClass is given a base.
     */
    override fun getExtendsList(): JSReferenceList? = children.filterIsInstance<JSReferenceList>().firstOrNull()
    override fun getImplementsList(): JSReferenceList? = null
  }

  interface NamedFunction : JSFunction {
    override fun getName(): String? = node.findChildByType(JSTokenTypes.IDENTIFIER)?.text
  }

  interface ExtendsList : JSReferenceList {
    /**
     * The texts of the IDENTIFIER children, i.e. the base class names.
     */
    override fun getReferenceTexts(): Array<String> = node.getChildren(null).filter { it.elementType == JSTokenTypes.IDENTIFIER }.map { it.text }.toTypedArray()
  }

  interface PrivateModifiers : JSAttributeList {
    /**
     * Every attribute list of this kind reports PRIVATE.
     */
    override fun getExplicitAccessType(): JSAttributeList.AccessType = JSAttributeList.AccessType.PRIVATE
  }

  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  private fun id(name: String) = leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)

  /**
   * Modifiers come first, then the name and a stub body.
   */
  private fun method(name: String, vararg modifiers: JSTestTree) =
    node(js, listOf(*modifiers, id(name), leaf(js, "() {}", PsiElement::class.java)), NamedFunction::class.java)

  /**
   * Builds "class Name extends Base { members }"; listOfNotNull drops the extends part when base
   * is null.
   */
  private fun jsClass(name: String, base: String?, vararg members: JSTestTree) = node(js, listOfNotNull(
    leaf(js, "class ", PsiElement::class.java), id(name),
    base?.let { node(js, listOf(leaf(js, " extends ", PsiElement::class.java), id(it)), ExtendsList::class.java) },
    leaf(js, " {", PsiElement::class.java), *members, leaf(js, "}", PsiElement::class.java)), NamedClass::class.java)

  @Test
  fun `a class's definitions are its subclasses, a method's are its overrides, and a private method has none`(@TempDir dir: File) {
    Launcher.run(dir)
    // The single JSDefinitionsSearchExecutor among the definitionsSearch extensions, used as a
    // query executor on PSI elements.
    val search = Host.extensionInstances("com.intellij.definitionsSearch").filterIsInstance<JSDefinitionsSearchExecutor>().single()
      as QueryExecutor<PsiElement, PsiElement>
    // The modifier node has the type JSElementTypesImpl.ATTRIBUTE_LIST instead of js.
    val private = node(JSElementTypesImpl.ATTRIBUTE_LIST, listOf(leaf(js, "private ", PsiElement::class.java)), PrivateModifiers::class.java)
    val a = jsClass("A", null, method("m"), method("p", private))
    val b = jsClass("B", "A", method("m"), method("p"))
    val c = jsClass("C", "B", method("m"))
    val d = jsClass("D", null)
    // One file parents the four classes; its result is not kept.
    node(js, listOf(a, b, c, d), JSFile::class.java)
    fun definitions(element: JSTestTree): List<String> {
      val found = mutableListOf<String>()
      // The consumer returns true so that the search goes on. An element inside a class is
      // prefixed with that class's name and a dot, e.g. "B.m", and a class alone gives its bare
      // name.
      search.execute(element.psi!!) { found.add(((it.parent as? JSClass)?.name?.let { "$it." } ?: "") + (it as PsiNamedElement).name); true }
      return found
    }
    // The single member with the name; its node is the JSTestTree that built it.
    fun member(jsClass: JSTestTree, name: String) = (jsClass.psi as JSClass).findMembersByName(name).single().node as JSTestTree

    // C extends A through B, and it is found as well.
    assertEquals(listOf("B", "C"), definitions(a))
    assertEquals(listOf("B.m", "C.m"), definitions(member(a, "m")))
    assertEquals(emptyList<String>(), definitions(d))
    // A.p is private, so B.p is not reported as its override.
    assertEquals(emptyList<String>(), definitions(member(a, "p")))
  }
}
