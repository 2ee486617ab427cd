package com.intellij.lang.javascript.buildTools.bundler

/**
 * The settings a bundler's config file gives, as its loader reported them.
 */
class WebBundlerConfig
