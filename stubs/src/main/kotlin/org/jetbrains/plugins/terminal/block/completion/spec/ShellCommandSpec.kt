// Stand-in for the terminal plug-in: a shell command's completion spec (names, subcommands, arguments), built through its DSL.
package org.jetbrains.plugins.terminal.block.completion.spec

import com.intellij.openapi.project.Project
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellArgumentSpec
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellCommandContext
import javax.swing.Icon

class ShellCommandSpec internal constructor(context: ShellCommandContext) {
  constructor(name: String, content: ShellCommandContext.() -> Unit) : this(ShellCommandContext(listOf(name)).apply(content))

  val names: List<String> = context.names
  val subcommands: List<ShellCommandSpec> = context.subcommands
  val arguments: List<ShellArgumentSpec> = context.arguments
}

interface ShellCommandSpecsProvider {
  fun getCommandSpecs(): List<ShellCommandSpecInfo>
}

enum class ShellCommandSpecConflictStrategy { DEFAULT, OVERRIDE, REPLACE }

class ShellCommandSpecInfo private constructor(val spec: ShellCommandSpec, val conflictStrategy: ShellCommandSpecConflictStrategy) {
  companion object {
    @JvmStatic
    fun create(spec: ShellCommandSpec, conflictStrategy: ShellCommandSpecConflictStrategy): ShellCommandSpecInfo =
      ShellCommandSpecInfo(spec, conflictStrategy)
  }
}

class ShellCompletionSuggestion(val name: String, val icon: Icon? = null)

/** Computes data (such as suggestions) for each completion request from its context. */
class ShellRuntimeDataGenerator<T>(val debugName: String?, val generate: (ShellRuntimeContext) -> T)

val ShellRuntimeContext.project: Project
  get() = sessionProject
