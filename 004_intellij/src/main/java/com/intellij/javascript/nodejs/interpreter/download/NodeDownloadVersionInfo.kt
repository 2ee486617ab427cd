/*
 * One parsed row of the Node.js release index; lts is null when the row shows a dash.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.util.text.SemVer

data class NodeDownloadVersionInfo(val version: SemVer,
                                   val releaseDate: String,
                                   val npm: String,
                                   val lts: String?)
