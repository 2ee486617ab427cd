/*
 * Builds the npm scripts tree for two registered package.json files and checks its shape, its sort
 * modes and the removal of a file. The root's children are one node per file, each holding the
 * build file in its user object. Their children are the scripts, or a placeholder text when a file
 * has none. The texts helper maps each child to a script name or to the user object itself, so
 * scripts and placeholders compare as strings.
 */
package com.intellij.lang.javascript.buildTools.npm

import com.intellij.lang.javascript.buildTools.base.JsbtSortingMode
import com.intellij.lang.javascript.buildTools.base.actions.JsbtRemoveBuildfileAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

class NpmTaskTreeViewTest {
  @Test
  fun `the tree lists each package json with its scripts in file or name order, and a removed one goes`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    fun write(path: String, text: String) =
      File(dir, path).apply { parentFile.mkdirs(); writeText(text) }.let { LocalFileSystem.getInstance().findFileByPath(it.path)!! }
    val app = write("package.json", """{"scripts": {"test": "jest", "build": "tsc", "lint": "eslint ."}}""")
    val lib = write("lib/package.json", """{"name": "lib"}""")
    // Files are registered in this order, and the first check expects the root's children to
    // follow it.
    PackageJsonBuildFileManager.getInstance(project).setPackageJsonFilesFromConfiguration(listOf(app, lib))
    // init must run before the component's model is read.
    val view = NpmTaskTreeView(NpmScriptsService.getInstance(project), project, null).apply { init() }
    val root = view.component.model.root as DefaultMutableTreeNode
    fun files() = root.children().toList().map { it as DefaultMutableTreeNode }
    fun texts(node: DefaultMutableTreeNode) = node.children().toList().map { (it as DefaultMutableTreeNode).userObject.let { o -> (o as? NpmScript)?.name ?: o } }

    assertEquals(listOf(app, lib), files().map { NpmScriptsStructure.getUserObject(it)!!.buildfile })
    // Default sorting keeps the order in which the scripts are written in package.json.
    assertEquals(listOf("test", "build", "lint"), texts(files()[0]))
    assertEquals(listOf("No scripts found"), texts(files()[1]))
    // Name sorting puts the scripts in alphabetical order.
    view.setSortingMode(JsbtSortingMode.NAME)
    assertEquals(listOf("build", "lint", "test"), texts(files()[0]))

    // Selecting the lib node is how the remove action learns which file to drop.
    view.component.selectionPath = TreePath(files()[1].path)
    val context = DataContext { if (it == CommonDataKeys.PROJECT.name) project else null }
    // The action reads the project from a data context that answers only the project key.
    JsbtRemoveBuildfileAction(NpmScriptsService.NpmScriptsApplicationService.getInstance(), view)
      .actionPerformed(AnActionEvent(context, Presentation(), "test"))
    // The tree is rebuilt before the check, and only app remains after that.
    view.rebuild()
    assertEquals(listOf(app), files().map { NpmScriptsStructure.getUserObject(it)!!.buildfile })
  }
}
