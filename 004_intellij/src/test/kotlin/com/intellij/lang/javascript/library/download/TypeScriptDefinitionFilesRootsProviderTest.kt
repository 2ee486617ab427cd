/*
 * Checks that the additional roots provider yields one library built from @types folders. The
 * folders are those of global @types libraries associated with the project, plus the folders of
 * packages they depend on as recorded in the related packages storage. The system path property is
 * pointed into the temporary folder so that the global types directory is created there, and it is
 * restored afterwards.
 */
package com.intellij.lang.javascript.library.download

import com.intellij.lang.javascript.library.JSLibraryManager
import com.intellij.lang.javascript.library.JSLibraryMappings
import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.webcore.libraries.ScriptingLibraryModel
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptDefinitionFilesRootsProviderTest {
  @Test
  fun `the project's global @types libraries give one library of their folders and those of the packages they depend on`(@TempDir dir: File) {
    // setProperty returns the previous value, which the finally block puts back, or clears if
    // there was none.
    val systemPath: String? = System.setProperty("idea.system.path", File(dir, "system").path)
    try {
      for (name in listOf("jquery", "sizzle", "lodash")) {
        // Creates an index.d.ts under node_modules/@types in the global typings folder for each of
        // the three packages.
        File(dir, "system/javascript/typings/node_modules/@types/$name/index.d.ts").apply { parentFile.mkdirs(); writeText("") }
      }
      Launcher.run(dir)
      val project = Host.project!!
      val manager = JSLibraryManager.getInstance(project)
      // lodash's library is not associated with the project; missing's has no folder
      for (name in listOf("@types/jquery", "@types/lodash", "@types/missing")) {
        // Each library is created at global level with no files or roots of its own.
        manager.createLibrary(name, VirtualFile.EMPTY_ARRAY, VirtualFile.EMPTY_ARRAY, arrayOf(), ScriptingLibraryModel.LibraryLevel.GLOBAL, false)
      }
      JSLibraryMappings.getInstance(project).associate(null, "@types/jquery", false)
      JSLibraryMappings.getInstance(project).associate(null, "@types/missing", false)
      val typesDirectory = TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectory()!!
      // Records sizzle as a package related to jquery within the types directory.
      TypeScriptRelatedPackagesStorage.getStorage(project)!!.writeData(typesDirectory, "jquery", setOf("sizzle"))

      val provider = AdditionalLibraryRootsProvider.EP_NAME.extensionList.single { it is TypeScriptDefinitionFilesRootsProvider }
      // Exactly one additional library is expected, and the call fails if there are more.
      val library = provider.getAdditionalProjectLibraries(project).single()!!
      // The roots are jquery's folder and sizzle's folder, and sizzle is reached only through the
      // stored relation.
      assertEquals(setOf(typesDirectory.findChild("jquery"), typesDirectory.findChild("sizzle")), library.sourceRoots.toSet())
    }
    finally {
      // Puts back the previous system path, or clears it if it was unset.
      if (systemPath == null) System.clearProperty("idea.system.path") else System.setProperty("idea.system.path", systemPath)
    }
  }
}
