/*
 * Declares an empty class; AlgorithmDescriptor keeps an instance of it.
 */
package com.jetbrains.codeWithMe.digest.internal.crypto.encoding;

public class ParameterValue {
}
