// Stand-in for the terminal plug-in: the DSL that builds a command spec's subcommands and arguments.
package org.jetbrains.plugins.terminal.block.completion.spec.dsl

import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCommandSpec
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion
import org.jetbrains.plugins.terminal.block.completion.spec.ShellRuntimeDataGenerator

class ShellCommandContext internal constructor(val names: List<String>) {
  val subcommands: MutableList<ShellCommandSpec> = mutableListOf()
  val arguments: MutableList<ShellArgumentSpec> = mutableListOf()

  fun subcommands(content: ShellChildCommandsContext.() -> Unit) {
    ShellChildCommandsContext(this).content()
  }

  fun argument(content: ShellArgumentContext.() -> Unit) {
    arguments.add(ShellArgumentContext().apply(content).let { ShellArgumentSpec(it.optional, it.variadic, it.generators) })
  }
}

class ShellChildCommandsContext internal constructor(private val parent: ShellCommandContext) {
  fun subcommand(vararg names: String, content: ShellCommandContext.() -> Unit) {
    parent.subcommands.add(ShellCommandSpec(ShellCommandContext(names.toList()).apply(content)))
  }
}

class ShellArgumentContext internal constructor() {
  var optional: Boolean = false
  var variadic: Boolean = false
  internal val generators: MutableList<ShellRuntimeDataGenerator<List<ShellCompletionSuggestion>>> = mutableListOf()

  fun suggestions(content: (ShellRuntimeContext) -> List<ShellCompletionSuggestion>) {
    generators.add(ShellRuntimeDataGenerator(null, content))
  }

  fun suggestions(generator: ShellRuntimeDataGenerator<List<ShellCompletionSuggestion>>) {
    generators.add(generator)
  }
}

class ShellArgumentSpec(val isOptional: Boolean, val isVariadic: Boolean,
                        val suggestionsGenerators: List<ShellRuntimeDataGenerator<List<ShellCompletionSuggestion>>>)
