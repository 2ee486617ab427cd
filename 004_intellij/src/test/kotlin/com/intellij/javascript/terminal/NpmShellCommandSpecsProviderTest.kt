/*
 * Checks the terminal completion specs registered for npm, yarn, pnpm and bun. After the project
 * is launched, the test looks up the single registered provider and takes its specs in order.
 * suggest runs the argument generators of a named subcommand in a given terminal folder and
 * collects the suggested names.
 */
package com.intellij.javascript.terminal

import com.intellij.terminal.completion.spec.ShellRuntimeContext
import launcher.Host
import launcher.Launcher
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpec
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecsProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class NpmShellCommandSpecsProviderTest {
  @Test
  fun `the registered npm specs list a package json's scripts and declared packages`(@TempDir dir: File) {
    File(dir, "package.json").writeText("""{"name": "app", "scripts": {"build": "tsc", "test": "jest"},
      "dependencies": {"react": "18"}, "devDependencies": {"jest": "29"}}""")
    val sub = File(dir, "sub").apply { mkdirs() }
    Launcher.run(dir)
    // single() fails if the extension point holds no provider or more than one.
    val provider = Host.extensionInstances("org.jetbrains.plugins.terminal.commandSpecsProvider").filterIsInstance<ShellCommandSpecsProvider>().single()
    val specs = provider.getCommandSpecs().map { it.spec }
    // Each spec has exactly one name, and the checks below rely on this order: specs[0] is npm and
    // specs[1] is yarn.
    assertEquals(listOf("npm", "yarn", "pnpm", "bun"), specs.map { it.names.single() })

    fun ShellCommandSpec.suggest(subcommand: String, folder: File): List<String> =
      subcommands.first { subcommand in it.names }.arguments.single().suggestionsGenerators
        .flatMap { it.generate(ShellRuntimeContext(folder.path, "", Host.project!!)) }.map { it.name }

    // The script names come in declaration order.
    assertEquals(listOf("build", "test"), specs[0].suggest("run-script", dir))
    // yarn remove offers both dependencies and devDependencies, compared as a set because their
    // order is not checked.
    assertEquals(setOf("react", "jest"), specs[1].suggest("remove", dir).toSet())
    // the terminal's folder has no package.json of its own, or one whose scripts are no object: nothing is offered
    assertEquals(emptyList<String>(), specs[0].suggest("run", sub))
    File(sub, "package.json").writeText("""{"scripts": "tsc"}""")
    assertEquals(emptyList<String>(), specs[0].suggest("run", sub))
  }
}
