/*
 * Declares an empty class with no fields, methods or declared constructor.
 */
package com.jetbrains.codeWithMe.digest;

public class X256M256C256O {
}
