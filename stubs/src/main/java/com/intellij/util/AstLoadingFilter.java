// Stand-in for the host platform: syntax trees may always be loaded here.
package com.intellij.util;

public final class AstLoadingFilter {
  public static <T, E extends Throwable> T forceAllowTreeLoading(com.intellij.psi.PsiFile file,
                                                                 com.intellij.openapi.util.ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }
}
