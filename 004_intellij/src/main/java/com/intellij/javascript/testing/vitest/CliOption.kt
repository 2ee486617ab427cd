package com.intellij.javascript.testing.vitest

/**
 * A Vitest command-line option: its flags (the long one and its short aliases), the placeholder of
 * its parameter (null for a flag without one) and what it does.
 */
internal class CliOption(val flags: List<String>, val param: String?, val description: String)

/**
 * A long flag such as "--watch" is the option's own; a short one such as "-w" is an alias of it.
 */
internal fun String.isPrimaryFlag(): Boolean = startsWith("--")

/**
 * One entry per flag, so `--watch` and `-w` give two entries that point to the same option.
 */
internal fun toCliOptionFlags(options: List<CliOption>): List<CliOptionFlag> =
  options.flatMap { option -> option.flags.map { CliOptionFlag(it, option) } }

/**
 * The first flag of each option is its long one, and any short aliases follow it.
 */
internal val cliOptions: List<CliOption> = listOf(
  CliOption(listOf("--config", "-c"), "<path>", "Path to the config file"),
  CliOption(listOf("--root", "-r"), "<path>", "Root path"),
  CliOption(listOf("--dir"), "<path>", "Base directory to scan for the test files"),
  CliOption(listOf("--watch", "-w"), null, "Enable watch mode"),
  CliOption(listOf("--run"), null, "Disable watch mode"),
  CliOption(listOf("--update", "-u"), null, "Update snapshots"),
  CliOption(listOf("--testNamePattern", "-t"), "<pattern>", "Run tests with full names matching the pattern"),
  CliOption(listOf("--reporter"), "<name>", "Specify reporters"),
  CliOption(listOf("--coverage"), null, "Enable the coverage report"),
  CliOption(listOf("--environment"), "<name>", "Specify the runner environment"),
  CliOption(listOf("--globals"), null, "Inject the APIs globally"),
  CliOption(listOf("--passWithNoTests"), null, "Pass when no tests are found"),
  CliOption(listOf("--bail"), "<number>", "Stop when the given number of tests have failed"),
  CliOption(listOf("--retry"), "<times>", "Retry a failed test the given number of times"),
  CliOption(listOf("--silent"), null, "Silence the console output of tests"),
  CliOption(listOf("--project"), "<name>", "The name of the project to run"),
  CliOption(listOf("--shard"), "<index/count>", "The shard of the test suite to run"),
)
