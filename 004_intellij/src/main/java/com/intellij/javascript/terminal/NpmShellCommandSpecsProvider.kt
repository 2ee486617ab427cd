/*
 * Builds shell completion specs for every PackageManager entry, each keyed by the manager's
 * package name. Run aliases complete script names, remove aliases complete dependencies declared
 * in the package.json of the terminal's current directory, and add/install aliases complete
 * package names from a search. The top-level helpers map each manager to its aliases. The lookups
 * all resolve context.currentDirectory through the local file system, and return empty lists when
 * it or its package.json cannot be found.
 */
package com.intellij.javascript.terminal

import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpec
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion
import org.jetbrains.plugins.terminal.block.completion.spec.ShellRuntimeDataGenerator
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecConflictStrategy
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecInfo
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecsProvider
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellArgumentContext
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.codeInsight.PackageJsonCompletionUtil
import com.intellij.lang.javascript.buildTools.npm.NpmScript
import com.intellij.lang.javascript.buildTools.npm.NpmScriptsUtil
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.project
import java.util.Collections

private class NpmShellCommandSpecsProvider : ShellCommandSpecsProvider {
  override fun getCommandSpecs(): List<ShellCommandSpecInfo> {
    // One spec per enum entry, each registered with the OVERRIDE conflict strategy.
    return PackageManager.entries.map {
      ShellCommandSpecInfo.create(createNpmCommandSpec(it), ShellCommandSpecConflictStrategy.OVERRIDE);
    }
  }

  /**
   * The spec's command name is packageManager.packageName, so each manager completes under its own
   * executable name.
   */
  private fun createNpmCommandSpec(packageManager: PackageManager) = ShellCommandSpec(packageManager.packageName) {
    subcommands {
      subcommand(*getRunNames(packageManager)) {
        argument {
          optional = false
          // Variadic, so several script names can follow one run alias, each completed the same
          // way.
          variadic = true
          suggestions { context ->
            findNpmScripts(context)
              .map {
                ShellCompletionSuggestion(it.name, icon = packageManager.icon)
              }
          }
        }
      }
      subcommand(*getRemoveNames(packageManager)) {
        argument {
          optional = false
          // Suggestions come from every declared dependency, so only packages already in
          // package.json are offered for removal.
          variadic = true
          suggestions { context ->
            findDeclaredPackages(context)
              .map {
                ShellCompletionSuggestion(it, icon = packageManager.icon)
              }
          }
        }
      }
      subcommand(*getRequiredAddNames(packageManager)) {
        argument {
          optional = false
          variadic = true
          suggestAvailablePackageNames(packageManager)
        }
      }
      // YARN returns null, so it gets no install/i subcommand; for the others the argument is
      // optional because a bare install is valid.
      getOptionalAddNames(packageManager)?.let { names ->
        subcommand(*names) {
          argument {
            optional = true
            variadic = true
            suggestAvailablePackageNames(packageManager)
          }
        }
      }
    }
  }

  /**
   * The search goes through a named runtime data generator rather than an inline suggestions
   * block, unlike the run and remove arguments.
   */
  private fun ShellArgumentContext.suggestAvailablePackageNames(packageManager: PackageManager) {
    val packagesGenerator =
      ShellRuntimeDataGenerator("Available npm packages") { runtimeContext ->
        suggestPackagesToInstall(runtimeContext).map { packageName ->
          ShellCompletionSuggestion(packageName, icon = packageManager.icon)
        }
      }
    suggestions(packagesGenerator)
  }

}

/**
 * NPM and PNPM also accept run-script; YARN and BUN only run.
 */
internal fun getRunNames(packageManager: PackageManager): Array<String> = when (packageManager) {
  PackageManager.NPM, PackageManager.PNPM -> arrayOf("run", "run-script")
  PackageManager.YARN, PackageManager.BUN -> arrayOf("run")
}

internal fun getRemoveNames(packageManager: PackageManager): Array<String> = when (packageManager) {
  PackageManager.NPM -> arrayOf("remove", "rm", "r", "un", "uninstall", "unlink")
  PackageManager.PNPM -> arrayOf("rm", "uninstall", "un")
  PackageManager.YARN -> arrayOf("remove")
  PackageManager.BUN -> arrayOf("remove", "r")
}

internal fun getRequiredAddNames(packageManager: PackageManager): Array<String> = when (packageManager) {
  PackageManager.NPM, PackageManager.PNPM, PackageManager.YARN -> arrayOf("add")
  PackageManager.BUN -> arrayOf("add", "a")
}

/**
 * Nullable result: null means the manager has no optional-argument add alias.
 */
internal fun getOptionalAddNames(packageManager: PackageManager): Array<String>? = when (packageManager) {
  PackageManager.NPM, PackageManager.PNPM, PackageManager.BUN -> arrayOf("install", "i")
  PackageManager.YARN -> null
}


/**
 * Collects the dependency names that PackageJsonData gathers across the package.json; returns an
 * empty list when no package.json is found.
 */
internal fun findDeclaredPackages(context: ShellRuntimeContext): List<String> {
  val json = findPackageJson(context) ?: return emptyList()
  return PackageJsonData.getOrCreate(json).allDependencies.toList()
}

private fun findPackageJson(context: ShellRuntimeContext): VirtualFile? {
  // A current directory missing from the local file system yields null, which callers turn into no
  // suggestions.
  val dir = LocalFileSystem.getInstance().findFileByPath(context.currentDirectory) ?: return null
  return PackageJsonUtil.findChildPackageJsonFile(dir)
}

internal fun findNpmScripts(context: ShellRuntimeContext): List<NpmScript> {
  val json = findPackageJson(context) ?: return emptyList()
  return NpmScriptsUtil.listTasks(context.project, json).scripts
}

internal fun suggestPackagesToInstall(context: ShellRuntimeContext): List<String> {
  val dir = LocalFileSystem.getInstance().findFileByPath(context.currentDirectory) ?: return emptyList()
  // Declared packages are put in a set so that the filter below drops already installed names with
  // constant-time checks.
  val alreadyDeclaredPackages = findDeclaredPackages(context).toSet()
  // A synchronized list, so adds from the result callback stay consistent if it runs on several
  // threads.
  val result = Collections.synchronizedList<String>(ArrayList())
  // The limit depends on the prefix: "npm i " with an empty prefix asks for up to 20 names, and
  // "npm i re" asks for up to 10.
  PackageJsonCompletionUtil.searchPackagesByPrefix(
    context.project, dir, context.typedPrefix,
    if (context.typedPrefix.isEmpty()) 20 else 10, { !alreadyDeclaredPackages.contains(it.name) },
    { result.add(it.name) })
  return result
}
