/*
 * Holds the identifier of the Node.js runtime type.
 */
package com.intellij.javascript.nodejs.settings

const val NODE_RUNTIME_TYPE_ID = "node"
