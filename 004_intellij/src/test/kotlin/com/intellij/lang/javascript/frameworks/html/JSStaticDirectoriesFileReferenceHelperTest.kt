/*
 * Creates public and static folders under app with a pages folder deeper down and an unrelated
 * folder beside app, then checks the folders that getFixedVirtualFiles finds through
 * staticDirectories and the root that JSStaticDirectoriesFileReferenceHelper.findRoot gives. The
 * helper is picked out of the registered file reference helpers by class name.
 */
package com.intellij.lang.javascript.frameworks.html

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSStaticDirectoriesFileReferenceHelperTest {
  @Test
  fun `paths of a page start from the public and static folders above it, and a file in one has it as its root`(@TempDir tmp: File) {
    // The canonical path has no symbolic links, so paths built from it match the paths that
    // findFileByPath resolves.
    val dir = tmp.canonicalFile
    Launcher.run(dir)
    listOf("app/public/img/logo.png", "app/static/x.css", "app/src/pages/index.html", "other/b.js").forEach { File(dir, it).apply { parentFile.mkdirs(); writeText("") } }
    val file = { path: String -> LocalFileSystem.getInstance().findFileByPath("$dir/$path")!! }
    val project = Host.project!!
    val helper = ExtensionPointName.create<FileReferenceHelper>("com.intellij.psi.fileReferenceHelper").extensionList
      .single { it.javaClass.simpleName == "JSStaticDirectoriesFileReferenceHelper" }

    // no parser reads pages here, so the folders of the files stand for them
    val pages = FileReferenceHelper.getPsiFileSystemItem(project, file("app/src/pages"))
    // Traced: from app/src/pages upward, the app folder holds both public and static, so both are
    // returned.
    assertEquals(setOf(file("app/public"), file("app/static")), getFixedVirtualFiles(pages, staticDirectories).toSet())
    // img lies inside app/public, so that folder is its root.
    assertEquals(file("app/public"), helper.findRoot(project, file("app/public/img"))!!.virtualFile)
    // the direct search takes only an enclosing folder: the pages beside the static folders have no root
    assertNull(helper.findRoot(project, file("app/src/pages")))
    // No public or static folder sits above other, so it gets no fixed folders.
    assertEquals(emptyList<Any>(), getFixedVirtualFiles(FileReferenceHelper.getPsiFileSystemItem(project, file("other")), staticDirectories).toList())
  }
}
