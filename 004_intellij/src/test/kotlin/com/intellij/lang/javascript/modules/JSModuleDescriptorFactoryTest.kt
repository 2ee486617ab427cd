/*
 * Checks how an import path is turned into a module name for a target file, under each extension
 * setting. The importing place is a proxy PSI element in a proxy file named main.js that returns
 * itself as its original file. Every method those proxies do not name returns null.
 */
package com.intellij.lang.javascript.modules

import com.intellij.lang.javascript.modules.JSModuleNameInfo.ExtensionSettings
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.Proxy

class JSModuleDescriptorFactoryTest {
  @Test
  fun `an import path drops a script's extension, keeps a data file's, and writes the compiled one when forced`(@TempDir dir: File) {
    Launcher.run(dir)
    // Creates each file, empty, with its parent folders, after the host has started.
    listOf("src/main.js", "src/lib/b.js", "src/data.json", "src/c.mts").forEach { File(dir, it).apply { parentFile.mkdirs(); writeText("") } }
    val vfs = LocalFileSystem.getInstance()
    // Resolves a path under the test folder; the !! fails the test if the file is missing.
    val file = { path: String -> vfs.findFileByPath(File(dir, path).path)!! }
    // an unsaved importing file: no config governs it
    val psiFile = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiFile::class.java)) { proxy, m, _ ->
      when (m.name) { "getOriginalFile" -> proxy; "getProject" -> Host.project; "getName" -> "main.js"; else -> null }
    } as PsiFile
    // Gives getModuleName a place whose containing file and project are known and nothing else.
    val place = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiElement::class.java)) { _, m, _ ->
      when (m.name) { "getContainingFile" -> psiFile; "getProject" -> Host.project; else -> null }
    } as PsiElement
    val extensions = arrayOf(".js", ".json", ".mts")
    // A null target is passed on as null; the settings default to DEFAULT.
    fun name(path: String, target: String?, settings: ExtensionSettings = ExtensionSettings.DEFAULT) =
      JSModuleDescriptorFactory.getModuleName(path, target?.let(file), place, extensions, settings)

    // By default the script extension .js is dropped, while the data file's .json is kept.
    assertEquals("./lib/b", name("./lib/b.js", "src/lib/b.js"))
    assertEquals("./data.json", name("./data.json", "src/data.json"))
    // FORCE_JS_EXTENSION writes the compiled extension, so .mts becomes .mjs; EXACT keeps .js as
    // written.
    assertEquals("./c.mjs", name("./c.mts", "src/c.mts", ExtensionSettings.FORCE_JS_EXTENSION))
    assertEquals("./lib/b.js", name("./lib/b.js", "src/lib/b.js", ExtensionSettings.EXACT))
    // a folder is named as written, and a path that names another file than the target keeps its extension
    assertEquals("./lib", name("./lib", "src/lib"))
    assertEquals("./x.js", name("./x.js", "src/lib/b.js"))
    // An empty path gives an empty name.
    assertEquals("", name("", "src/lib/b.js"))
  }
}
