/*
 * Checks which JSON property names in a package.json get a run line marker and which tooltip they
 * show. The tooltip helper asks the contributor about the single child of a property's name
 * element, which is the leaf a marker attaches to. It then applies the tooltip provider to the
 * property, and a null result means there is no marker.
 */
package com.intellij.lang.javascript.buildTools.npm

import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonProperty
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NpmScriptsRunLineMarkerContributorTest {
  @Test
  fun `a script's name and the top-level jest key get a run marker, nothing else does`(@TempDir dir: File) {
    Launcher.run(dir)
    val packageJson = File(dir, "package.json").apply {
      writeText("""{"name": "app", "scripts": {"build": "tsc", "te\"st": "jest"}, "jest": {"jest": {}}}""")
    }
    val file = PsiManager.getInstance(Host.project!!).findFile(LocalFileSystem.getInstance().findFileByPath(packageJson.path)!!) as JsonFile
    fun JsonObject.property(name: String) = propertyList.first { it.name == name }
    fun tooltip(property: JsonProperty) = NpmScriptsRunLineMarkerContributor().getInfo(property.nameElement.children.single())?.let {
      it.tooltipProvider.apply(property)
    }
    val top = file.topLevelValue as JsonObject
    val scripts = top.property("scripts").value as JsonObject

    // Both scripts get the same tooltip, including the one whose name holds an escaped quote.
    assertEquals(listOf("Run Script", "Run Script"), scripts.propertyList.map { tooltip(it) })
    // The name element's text keeps the quotes and the backslash, while the lookup by name uses
    // the unescaped form.
    assertEquals("\"te\\\"st\"", scripts.property("te\"st").nameElement.text)
    // The top-level jest key gets its own tooltip, different from the scripts' one.
    assertEquals("Run Jest tests", tooltip(top.property("jest")))
    // a nested jest key and any other top-level key are no scripts; a value's element is no name
    assertEquals(listOf(null, null), listOf(tooltip((top.property("jest").value as JsonObject).property("jest")), tooltip(top.property("name"))))
    assertEquals(null, NpmScriptsRunLineMarkerContributor().getInfo(scripts.property("build").value))
  }
}
