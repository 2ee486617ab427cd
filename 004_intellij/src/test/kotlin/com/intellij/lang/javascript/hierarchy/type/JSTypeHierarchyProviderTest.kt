/*
 * Checks how the JavaScript type hierarchy provider chooses a browser and its starting view for a
 * small hand-built tree: one file that holds an interface and a class implementing it. The fake
 * PSI interfaces supply the names and the implements list, which link Box under Shape. Each
 * browser is activated before the test reads its view type and its tree root.
 */
package com.intellij.lang.javascript.hierarchy.type

import com.intellij.ide.hierarchy.NotImplementedHierarchyBrowser
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.hierarchy.type.jsclass.JSTypeHierarchyBrowser
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.tree.DefaultMutableTreeNode

class JSTypeHierarchyProviderTest {
  /**
   * Fake TypeScript interface that defines only its name, which is also the text that Names gives
   * for Box's implements reference.
   */
  interface Shape : TypeScriptInterface {
    override fun getName() = "Shape"
  }

  interface Box : JSClass {
    override fun getName() = "Box"
    /**
     * Takes the first child that is a JSReferenceList, so the " implements Shape" leaf built with
     * Names becomes the implements list; without such a child the list is null.
     */
    override fun getImplementsList() = children.filterIsInstance<JSReferenceList>().firstOrNull()
  }

  interface Names : JSReferenceList {
    /**
     * Strips the leading " implements " from the leaf text, so " implements Shape" yields the
     * single reference "Shape", matching Shape's name; removePrefix leaves other text unchanged.
     */
    override fun getReferenceTexts() = arrayOf(text.removePrefix(" implements "))
  }

  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  /**
   * The root node holds the type name as its userObject, and its children are the next level of
   * the hierarchy.
   */
  private fun root(browser: TypeHierarchyBrowserBase) = browser.tree.model.root as DefaultMutableTreeNode

  @Test
  fun `an interface opens on its implementations, a class on its whole hierarchy, other elements on nothing`() {
    val shape = node(js, listOf(leaf(js, "interface Shape {}", PsiElement::class.java)), Shape::class.java)
    val box = node(js, listOf(leaf(js, "class Box", PsiElement::class.java), leaf(js, " implements Shape", Names::class.java),
                              leaf(js, " {}", PsiElement::class.java)), Box::class.java)
    // The JSFile node is not kept; it puts shape and box side by side under one file.
    node(js, listOf(shape, box), JSFile::class.java)
    val provider = JSTypeHierarchyProvider()

    val shapeBrowser = provider.createHierarchyBrowser(shape.psi!!) as JSTypeHierarchyBrowser
    provider.browserActivated(shapeBrowser)
    // An interface opens in the subtypes view, so its root is Shape and its only child is Box.
    assertEquals(TypeHierarchyBrowserBase.getSubtypesHierarchyType(), shapeBrowser.currentViewType)
    assertEquals("Shape", root(shapeBrowser).userObject)
    assertEquals(listOf("Box"), root(shapeBrowser).children().toList().map { (it as DefaultMutableTreeNode).userObject })

    val boxBrowser = provider.createHierarchyBrowser(box.psi!!) as JSTypeHierarchyBrowser
    provider.browserActivated(boxBrowser)
    // A class opens in the full type view instead, with itself at the root.
    assertEquals(TypeHierarchyBrowserBase.getTypeHierarchyType(), boxBrowser.currentViewType)
    assertEquals("Box", root(boxBrowser).userObject)

    // the implements list is no class: no hierarchy for it
    assertTrue(provider.createHierarchyBrowser(box.psi!!.children[1]) is NotImplementedHierarchyBrowser)
  }
}
