/*
 * Declares an empty class with no fields, methods or declared constructor.
 */
package com.jetbrains.ls.responses;

public class License {
}
