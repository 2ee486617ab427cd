/*
 * Holds one read of the TypeScript compiler service counters: conversion outcomes, failures per
 * type-flag value, unknown class and property names, and mutual-assignability results.
 */
package com.intellij.lang.typescript.tsc

class TypeScriptCompilerServiceResponseStatistics(
  val elementTypeResponseReceived: Int,
  val typeConversionSucceeded: Int,
  val typeConversionFailed: Int,
  val failedTypeFlags: Map<Int, Int>,
  val unknownClasses: Set<String>,
  val unknownClassProperties: Set<String>,
  val mutuallyAssignableCacheUsed: Int,
  val mutuallyAssignableInvocationsWithNonNullResult: Int,
  val mutuallyAssignableInvocationsWithNullResult: Int,
)
