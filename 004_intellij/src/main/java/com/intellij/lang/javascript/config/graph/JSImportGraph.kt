package com.intellij.lang.javascript.config.graph

const val JS_IMPORT_GRAPH_CHECK_INITIALIZE_COUNT = "js.import.graph.check.initialize.count"

/**
 * Read once at class load; an absent or non-"true" property yields false.
 */
private val checkInitializeCount: Boolean =
  java.lang.Boolean.parseBoolean(System.getProperty(JS_IMPORT_GRAPH_CHECK_INITIALIZE_COUNT))
