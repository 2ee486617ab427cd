/*
 * Declares an empty class with no fields, methods or declared constructor.
 */
package com.jetbrains.codeWithMe.digest;

public class X512C256M256O {
}
