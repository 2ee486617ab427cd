/*
 * Checks that the registered JavaScriptRelatedProvider offers, as related items of a file, the
 * bindings its import declarations bring in. The file holds two imports with a binding each, one
 * import with only a specifier, and a statement using a and b.
 */
package com.intellij.lang.javascript.navigation

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.navigation.GotoRelatedProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JavaScriptRelatedProviderTest {
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  @Test
  fun `the related symbols of a script are the bindings its imports bring in, unresolved names left out`(@TempDir dir: File) {
    Launcher.run(dir)
    // The provider is picked from the gotoRelatedProvider extensions by type; single throws if it
    // is missing or found twice.
    val provider = Host.extensionInstances("com.intellij.gotoRelatedProvider").single { it is JavaScriptRelatedProvider } as GotoRelatedProvider
    val imports = listOf("a", "b").map {
      // Each declaration's middle leaf is an ES6ImportedBinding whose text is the bound name.
      node(js, listOf(leaf(js, "import ", PsiElement::class.java), leaf(js, it, ES6ImportedBinding::class.java), leaf(js, " from './m';", PsiElement::class.java)),
           ES6ImportDeclaration::class.java)
    }
    // This import has a specifier and no binding, and it adds no item.
    val unresolved = node(js, listOf(leaf(js, "import {c} from 'pkg';", ES6ImportSpecifier::class.java)), ES6ImportDeclaration::class.java)
    val file = node(js, imports + unresolved + leaf(js, "a(b);", PsiElement::class.java), JSFile::class.java).psi as PsiFile

    // Items come in import order, and each item's element text is the binding's name.
    assertEquals(listOf("a", "b"), provider.getItems(file).map { it.element.text })
  }
}
