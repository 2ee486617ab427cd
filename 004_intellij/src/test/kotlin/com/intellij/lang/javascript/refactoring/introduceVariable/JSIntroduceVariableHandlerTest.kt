/*
 * Checks the keyword getLastIntroduceType offers for an introduced variable in each dialect,
 * before and after setLastIntroduceType stores CONST for the project. A dialect without the stored
 * keyword falls back to let or var, as the cases show.
 */
package com.intellij.lang.javascript.refactoring.introduceVariable

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.refactoring.introduceVariable.Settings.IntroducedVarType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSIntroduceVariableHandlerTest {
  @Test
  fun `the remembered keyword is taken where the dialect has it, else let or var`(@TempDir dir: File) {
    Launcher.run(dir)
    val project = Host.project!!
    val es6 = DialectOptionHolder.JS_WITH_JSX
    val es4 = DialectOptionHolder.ECMA_4

    // Before anything is stored, the JSX dialect gets LET, while ECMA_4 and a null dialect both
    // get VAR.
    assertEquals(IntroducedVarType.LET, JSIntroduceVariableHandler.getLastIntroduceType(project, es6))
    assertEquals(IntroducedVarType.VAR, JSIntroduceVariableHandler.getLastIntroduceType(project, es4))
    assertEquals(IntroducedVarType.VAR, JSIntroduceVariableHandler.getLastIntroduceType(project, null))

    // CONST is stored for the project; the JSX dialect returns it, while ECMA_4 still gets VAR.
    JSIntroduceVariableHandler.setLastIntroduceType(project, IntroducedVarType.CONST)
    assertEquals(IntroducedVarType.CONST, JSIntroduceVariableHandler.getLastIntroduceType(project, es6))
    assertEquals(IntroducedVarType.VAR, JSIntroduceVariableHandler.getLastIntroduceType(project, es4))
  }
}
