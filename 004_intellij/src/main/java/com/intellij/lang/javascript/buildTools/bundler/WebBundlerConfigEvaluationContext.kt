package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.openapi.vfs.VirtualFile

/**
 * A bundler config file to evaluate, with the directory to run its loader in.
 */
internal class WebBundlerConfigEvaluationContext(val file: VirtualFile, val workingDir: String?, val bundlerId: String)
