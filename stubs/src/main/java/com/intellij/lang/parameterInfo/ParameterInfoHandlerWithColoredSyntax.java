// Stand-in for the host platform: a parameter-info handler that shows each signature of a call as colored text, its
// parameters marked where the arguments don't match them.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Set;

public abstract class ParameterInfoHandlerWithColoredSyntax<ParameterOwner extends PsiElement, Signature extends ParameterInfoHandlerWithColoredSyntax.SignatureHtmlPresentation> {
  public abstract Set<Class<?>> getArgListStopSearchClasses();

  public abstract String getParameterListSeparator();

  /** The element that holds the arguments at [offset] of [file], or null. */
  public abstract ParameterOwner findParameterOwner(PsiFile file, int offset);

  public abstract List<Signature> buildSignaturePresentations(ParameterOwner parameterOwner);

  public abstract Set<ParameterHtmlPresentation> getMismatchedParameters(Signature signature, ParameterOwner parameterOwner);

  public abstract boolean isSignatureFullyMatched(Signature signature, ParameterOwner parameterOwner);

  /** One signature as it is shown: its parameters. */
  public interface SignatureHtmlPresentation {
    List<? extends ParameterHtmlPresentation> getParameters();
  }

  /** One parameter as it is shown. */
  public interface ParameterHtmlPresentation {
    String getNameAndType();
  }

  /** What the handler keeps for a call while its info is shown: the signatures. */
  public static class ParameterInfoHandlerWithColoredSyntaxData {
    private final List<? extends SignatureHtmlPresentation> mySignatures;

    public ParameterInfoHandlerWithColoredSyntaxData(List<? extends SignatureHtmlPresentation> signatures) {
      mySignatures = signatures;
    }
  }
}
