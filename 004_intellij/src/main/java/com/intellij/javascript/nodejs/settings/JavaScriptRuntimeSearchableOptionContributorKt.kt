package com.intellij.javascript.nodejs.settings

/**
 * Search terms specific to Node.js that lead to the Node.js settings.
 */
internal val NODE_SPECIFIC_NAMES = listOf("nodejs", "npm", "yarn", "pnpm")
