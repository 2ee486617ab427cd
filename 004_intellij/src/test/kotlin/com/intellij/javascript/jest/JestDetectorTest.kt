/*
 * Checks the registered JestDetector against a temp project with package.json and node_modules
 * folders for jest and mocha. Jest must count as declared when devDependencies name it. The
 * installed jest folder must be found as a direct dependency when the search starts from src/a,
 * below the project root. After package.json is rewritten to declare only mocha, jest is no longer
 * declared, and a search from a new folder gives an empty path.
 */
package com.intellij.javascript.jest

import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.openapi.vfs.LocalFileSystem
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JestDetectorTest {
  @Test
  fun `the registered detector finds jest declared in package json and its installed package`(@TempDir dir: File) {
    val packageJson = File(dir, "package.json").apply { writeText("""{"devDependencies": {"jest": "29.x"}}""") }
    File(dir, "node_modules/jest").mkdirs()
    File(dir, "node_modules/mocha").mkdirs()
    val sub = File(dir, "src/a").apply { mkdirs() }
    Launcher.run(dir)
    val fs = LocalFileSystem.getInstance()
    val detector = JestDetector.getInstance()

    // PackageJsonData is read through the package.json file's virtual file.
    assertTrue(detector.packageDescriptor.isFrameworkDeclaredInPackageJson(PackageJsonData.getOrCreate(fs.findFileByPath(packageJson.path)!!)))
    // The search starts two levels below the root and is expected to reach the jest folder in the
    // root's node_modules.
    val found = detector.packageDescriptor.nodePackageDescriptor.findFirstDirectDependencyPackage(Host.project!!, null, fs.findFileByPath(sub.path))
    assertEquals("${dir.path}/node_modules/jest", found.systemIndependentPath)

    // installed but not declared: not a direct dependency
    packageJson.writeText("""{"devDependencies": {"mocha": "10.x"}}""")
    val other = File(dir, "other").apply { mkdirs() }
    // The rewritten file is read again here, and it now names only mocha.
    assertFalse(detector.packageDescriptor.isFrameworkDeclaredInPackageJson(PackageJsonData.getOrCreate(fs.findFileByPath(packageJson.path)!!)))
    assertTrue(detector.packageDescriptor.nodePackageDescriptor.findFirstDirectDependencyPackage(Host.project!!, null, fs.findFileByPath(other.path)).isEmptyPath)
  }
}
