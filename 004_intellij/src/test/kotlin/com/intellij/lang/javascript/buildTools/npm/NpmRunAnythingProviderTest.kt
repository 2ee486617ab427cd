/*
 * Checks the Run Anything providers for npm: script suggestions built from the project's
 * package.json, and package manager command suggestions. The shared context helper starts the host
 * in the temp directory and writes a package.json with three scripts. It returns a data context
 * that answers only the project key, so both tests work from the same scripts.
 */
package com.intellij.lang.javascript.buildTools.npm

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import icons.JavaScriptLanguageIcons
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NpmRunAnythingProviderTest {
  private fun context(dir: File): DataContext {
    Launcher.run(dir)
    File(dir, "package.json").writeText("""{"scripts": {"build": "tsc", "build:prod": "tsc -p prod", "test": "jest"}}""")
    // Every key other than the project yields null.
    return DataContext { if (it == CommonDataKeys.PROJECT.name) Host.project else null }
  }

  @Test
  fun `the scripts of the context's package json are offered by command or by bare name, with the arguments typed after one`(@TempDir dir: File) {
    val context = context(dir)
    val provider = NpmScriptRunAnythingProvider("npm", JavaScriptLanguageIcons.BuildTools.Npm.Npm_16)
    fun commands(pattern: String) = provider.getValues(context, pattern).map { provider.getCommand(it) }

    // The prefix bu matches both build scripts, in the order they appear in the file.
    assertEquals(listOf("npm run build", "npm run build:prod"), commands("npm run bu"))
    // The text after the script name is carried over into the command.
    assertEquals(listOf("npm run test --watch"), commands("npm run test --watch"))
    // A bare name with no npm run prefix still gives the full npm run command.
    assertEquals(listOf("npm run test"), commands("te"))
    // the prefix is the package manager's name followed by a space
    assertEquals(emptyList<String>(), commands("npmx run"))
  }

  @Test
  fun `package manager commands take the typed arguments, one command for each command-line option`(@TempDir dir: File) {
    val context = context(dir)
    val npm = NpmCommandRunAnythingProvider("npm", JavaScriptLanguageIcons.BuildTools.Npm.Npm_16)
    val commands = npm.getValues(context, "npm install lodash").map { npm.getCommand(it) }

    // The typed command with its arguments comes first among the values.
    assertEquals("npm install lodash", commands.first())
    // npm's add is its install
    assertEquals(1, commands.count { it.startsWith("npm install") })
    // The list holds npm test but no bare npm run entry.
    assertTrue("npm run" !in commands && "npm test" in commands)
    val yarn = NpmCommandRunAnythingProvider("yarn", JavaScriptLanguageIcons.BuildTools.Npm.Npm_16)
    // For yarn, install and add are separate entries and are the first two, unlike npm.
    assertEquals(listOf("yarn install", "yarn add"), yarn.getValues(context, "yarn").map { yarn.getCommand(it) }.take(2))
  }
}
