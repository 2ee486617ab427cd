package com.intellij.aqua.runners.cypress

/**
 * The names a Cypress config file has in the folder that Cypress is run from.
 */
val CYPRESS_CONFIG_FILE_NAMES: List<String> =
  listOf("cypress.config.js", "cypress.config.ts", "cypress.config.mjs", "cypress.config.cjs", "cypress.json")
