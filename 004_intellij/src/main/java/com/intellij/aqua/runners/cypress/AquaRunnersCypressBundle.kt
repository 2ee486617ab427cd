package com.intellij.aqua.runners.cypress

/**
 * Resource bundle path for Cypress runner messages, resolved on the classpath.
 */
const val PATH_TO_BUNDLE = "messages.AquaRunnersCypressBundle"
