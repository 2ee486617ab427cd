/*
 * Describes one Jest package: its name, binary info, optional required dependency and initial CLI
 * options builder.
 */
package com.intellij.javascript.jest

class JestPkgInfo @JvmOverloads constructor(
  val packageName: String,
  val binFileInfo: BinFileInfo,
  val isReactScriptsFamily: Boolean,
  val requiredDependency: String? = null,
  val initialTestRunnerCliOptionsProvider: (JestRunSettings) -> List<String>,
)
