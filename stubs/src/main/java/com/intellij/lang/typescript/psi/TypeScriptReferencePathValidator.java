// Stand-in for the TypeScript language core: checks the paths of `/// <reference path="..."/>` comments.
package com.intellij.lang.typescript.psi;

public interface TypeScriptReferencePathValidator {
}
