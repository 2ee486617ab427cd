@file:JvmName("PlaywrightDetectorKt")

package com.intellij.aqua.runners.playwright.js

// Detection marker for test files that import the Playwright package directly
internal const val PLAYWRIGHT_PACKAGE_DIRECT_IMPORT_MARKER = "I"
