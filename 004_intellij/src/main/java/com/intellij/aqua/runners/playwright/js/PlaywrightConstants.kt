/*
 * Holds the shared Playwright constants: the npm package name, the reporter script paths, the
 * config file names searched for, the testDir property name, a reporter environment variable name
 * and the command-line options offered for the runner.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.aqua.runners.js.core.CliOption

const val PLAYWRIGHT_TEST_PACKAGE_NAME: String = "@playwright/test"

/**
 * This path begins with a slash so it can be appended directly to a base directory string; the
 * reporter path builds on it.
 */
const val PLAYWRIGHT_REPORTING_DIR_RELATIVE_PATH: String = "/reporting"
const val PLAYWRIGHT_REPORTER_RELATIVE_PATH: String = "$PLAYWRIGHT_REPORTING_DIR_RELATIVE_PATH/playwright/playwrightReporter.js"

/**
 * The order matters: the closest-config search adds matches name by name and sorts stably, so in
 * one directory the .ts file wins over .js and .mjs.
 */
val PLAYWRIGHT_CONFIG_FILE_NAMES: List<String> = listOf("playwright.config.ts", "playwright.config.js", "playwright.config.mjs")
/**
 * The value of this property is read from the config and resolved relative to the config's
 * directory; only a string literal value is used as a path.
 */
const val PLAYWRIGHT_TEST_DIR_PROP_NAME: String = "testDir"

const val PLAYWRIGHT_TEST_REPORTER_ENV_VARIABLE_NAME: String = "PW_TEST_REPORTER"

/**
 * Each CliOption holds a flag, a placeholder for its argument (null when the flag takes none) and
 * a description. Short and long forms are separate entries, such as -c and --config, -x and
 * --max-failures, -j and --workers.
 */
val PLAYWRIGHT_CLI_OPTIONS: List<CliOption> = listOf(
  CliOption("--headed", null, "run tests in headed browsers"),
  CliOption("--browser", "<browser name>", "run tests in specific browser"),
  CliOption("--debug", null, "run tests with playwright inspector"),
  CliOption("-c", "< file>", "configuration file"),
  CliOption("--config", "< file>", "configuration file"),
  CliOption("--forbid-only", null, "disallow test.only"),
  CliOption("--global-timeout", "<number>", "timeout for the whole test in ms"),
  CliOption("--list", null, "list al tests, but do not run them"),
  CliOption("-x", "<N>", "stop after the first N failures"),
  CliOption("--max-failures", "<N>", "stop after the first N failures"),
  CliOption("--output", "<dir>", "directory for artifacts produced by tests"),
  CliOption("--project", "<name>", "only run tests for specified project"),
  CliOption("--quiet", null, "supress stdout and stderr from tests"),
  CliOption("--repeat-each", "<N>", "run each test N times"),
  CliOption("--retries", "<number>", "max number of retries for flaky tests"),
  CliOption("--reporter", "<reporter>", "reporter to use"),
  CliOption("--shard", "<shard>", "shard tests and execute only selected shard"),
  CliOption("--timeout", "<number>", "max timeout for each test in ms"),
  CliOption("--trace", "<mode>", "force tracing mode"),
  CliOption("--ignore-snapshots", null, "whether to ignore snapshots"),
  CliOption("--update-snapshots", null, "whether to update snapshots"),
  CliOption("-u", null, "whether to update snapshots"),
  CliOption("-j", "<number>", "max number of concurrent workers"),
  CliOption("--workers", "<number>", "max number of concurrent workers")
)
