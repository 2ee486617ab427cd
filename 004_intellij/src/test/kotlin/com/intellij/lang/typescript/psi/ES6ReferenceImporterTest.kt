/*
 * Checks when the ES6 reference importer allows adding unambiguous imports on the fly, using three
 * file stubs and flipping the application settings. The TypeScript file follows the project's
 * TypeScript option only while TypeScript auto-import is on. A JavaScript file and a file whose
 * PSI is not a JSFile both get false. The settings object comes from getInstance, so the finally
 * block puts both options back for later tests.
 */
package com.intellij.lang.typescript.psi

import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.settings.JSApplicationSettings
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ES6ReferenceImporterTest {
  /**
   * Builds a childless file node of the given language whose PSI implements the listed classes.
   */
  private fun file(language: com.intellij.lang.Language, vararg kinds: Class<*>) =
    node(IElementType("FILE", language), emptyList(), *kinds).psi as PsiFile

  @Test
  fun `imports on the fly follow the TypeScript option while TypeScript auto-import is on, and are off in JavaScript, whose option is off, and in other files`() {
    val importer = ES6ReferenceImporter()
    val settings = JSApplicationSettings.getInstance()
    val ts = file(TypeScriptLanguageDialect.INSTANCE, JSFile::class.java)
    val js = file(JavascriptLanguage.INSTANCE, JSFile::class.java)
    // Same language as js, but its PSI implements only PsiFile, so it is not a JSFile.
    val other = file(JavascriptLanguage.INSTANCE, PsiFile::class.java)
    val project = ts.project
    try {
      settings.setTSAddUnambiguousImportsOnTheFly(project, true)
      // The results are checked in the order TypeScript, JavaScript, other.
      assertEquals(listOf(true, false, false), listOf(ts, js, other).map(importer::isAddUnambiguousImportsOnTheFlyEnabled))
      // With auto-import off, the project option set above no longer counts for the TypeScript
      // file.
      settings.isUseTypeScriptAutoImport = false
      assertEquals(false, importer.isAddUnambiguousImportsOnTheFlyEnabled(ts))
    }
    finally {
      // Resets the project option first and then auto-import, undoing both changes even when an
      // assertion fails.
      settings.setTSAddUnambiguousImportsOnTheFly(project, false)
      settings.isUseTypeScriptAutoImport = true
    }
  }
}
