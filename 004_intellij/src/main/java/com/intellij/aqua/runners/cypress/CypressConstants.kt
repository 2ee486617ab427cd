package com.intellij.aqua.runners.cypress

import com.intellij.aqua.runners.js.core.CliOption

/**
 * The names a Cypress config file has in the folder that Cypress is run from.
 */
val CYPRESS_CONFIG_FILE_NAMES: List<String> =
  listOf("cypress.config.js", "cypress.config.ts", "cypress.config.mjs", "cypress.config.cjs", "cypress.json")

/**
 * Options of `cypress run` offered for the CLI options field.
 */
val CYPRESS_CLI_OPTIONS: List<CliOption> = listOf(
  CliOption("--browser", "<browser name or path>", "run tests in a specific browser"),
  CliOption("--config", "<key=value,...>", "override configuration values"),
  CliOption("--config-file", "<file>", "configuration file"),
  CliOption("--env", "<key=value,...>", "set environment variables"),
  CliOption("--headed", null, "show the browser"),
  CliOption("--headless", null, "hide the browser"),
  CliOption("--port", "<port>", "port of the Cypress server"),
  CliOption("--reporter", "<reporter>", "reporter to use"),
  CliOption("--spec", "<pattern>", "spec files to run"),
)
