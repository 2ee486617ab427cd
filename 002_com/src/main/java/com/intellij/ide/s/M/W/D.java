package com.intellij.ide.s.M.W;

/** The flow flags of this package: the same as the licence dialog's (see com.intellij.ide.welcome.D). */
class D extends com.intellij.ide.welcome.D {
}
