package com.intellij.javascript.nodejs.packageJson

/** A package found in a registry: its name and, if it has one, its description. */
data class NodePackageBasicInfo(val name: String, val description: String?)
