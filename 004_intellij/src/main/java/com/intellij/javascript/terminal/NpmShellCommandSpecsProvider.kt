package com.intellij.javascript.terminal

import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpec
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion
import org.jetbrains.plugins.terminal.block.completion.spec.ShellRuntimeDataGenerator
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecConflictStrategy
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecInfo
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpecsProvider
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellArgumentContext

private class NpmShellCommandSpecsProvider : ShellCommandSpecsProvider {
  override fun getCommandSpecs(): List<ShellCommandSpecInfo> {
    return PackageManager.entries.map {
      // OVERRIDE makes these specs win over any other spec registered for the same command name,
      // one spec per package manager entry.
      ShellCommandSpecInfo.create(createNpmCommandSpec(it), ShellCommandSpecConflictStrategy.OVERRIDE);
    }
  }

  private fun createNpmCommandSpec(packageManager: PackageManager) = ShellCommandSpec(packageManager.packageName) {
    subcommands {
      subcommand(*getRunNames(packageManager)) {
        argument {
          optional = false
          // Variadic lets several script names follow the subcommand, each completed from the same
          // list.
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
      // Some package managers have no add-style subcommand whose argument may be omitted; a null
      // result skips registering it.
      getOptionalAddNames(packageManager)?.let { names ->
        subcommand(*names) {
          argument {
            // The argument is optional here, unlike the required-add form, so the command is
            // complete with no package names.
            optional = true
            variadic = true
            suggestAvailablePackageNames(packageManager)
          }
        }
      }
    }
  }

  private fun ShellArgumentContext.suggestAvailablePackageNames(packageManager: PackageManager) {
    // Package names come from a runtime generator, so they are computed for each completion
    // request from that request's context.
    val packagesGenerator =
      ShellRuntimeDataGenerator("Available npm packages") { runtimeContext ->
        suggestPackagesToInstall(runtimeContext).map { packageName ->
          ShellCompletionSuggestion(packageName, icon = packageManager.icon)
        }
      }
    suggestions(packagesGenerator)
  }

}
