// Stand-in for the JavaScript language core: one target of a JavaScript reference.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

public class JSResolveResult implements ResolveResult {
  /** The one result of a resolve that gave up because there were too many candidates. */
  public static final JSResolveResult TOO_MANY_CANDIDATES = new JSResolveResult(null);

  private final PsiElement myElement;
  private final ResolveStatus myStatus;
  private final ProblemKind myProblemKind;

  public JSResolveResult(PsiElement element) {
    this(element, null, null);
  }

  /** A result reached through the import or export [usedImportOrExport] (or null), with what it lacks (or null). */
  public JSResolveResult(PsiElement element, com.intellij.lang.javascript.psi.JSElement usedImportOrExport, ProblemKind problemKind) {
    myElement = element;
    myStatus = usedImportOrExport == null ? ResolveStatus.NONE : new ResolveStatus(usedImportOrExport);
    myProblemKind = problemKind;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  /** How the resolve came to the element: through which import or export, if any. */
  public ResolveStatus getStatus() {
    return myStatus;
  }

  /** The import that the resolve went through to reach its element, or null. */
  public PsiElement getEs6Import() {
    return myStatus.getUsedImportOrExport();
  }

  /** What kept the resolve from being a plain one, or null. */
  public ProblemKind getResolveProblemKind() {
    return myProblemKind;
  }

  /** What a resolve result lacks to be a plain one. */
  public enum ProblemKind {
    JS_NEED_TO_BE_IMPORTED("javascript.resolve.problem.need.to.be.imported"),
    JS_NEED_TO_BE_EXPORTED("javascript.resolve.problem.need.to.be.exported"),
    TS_NEED_TO_BE_INCLUDED_TO_CONFIG("javascript.resolve.problem.need.to.be.included.to.config"),
    ELEMENT_IS_NOT_ACCESSIBLE("javascript.resolve.problem.element.is.not.accessible"),
    UNRESOLVED_SYMBOL("javascript.resolve.problem.unresolved.symbol");

    private final String myMessageKey;

    ProblemKind(String messageKey) {
      myMessageKey = messageKey;
    }

    /** The JavaScriptBundle key of the message that tells what the result lacks. */
    public String getMessageKey() {
      return myMessageKey;
    }
  }

  /** The import or export statement that a resolve went through to reach its element, or null. */
  public static final class ResolveStatus {
    static final ResolveStatus NONE = new ResolveStatus(null);

    private final PsiElement myUsedImportOrExport;
    public final com.intellij.lang.javascript.psi.JSElement usedImportOrExport;

    public ResolveStatus(PsiElement usedImportOrExport) {
      myUsedImportOrExport = usedImportOrExport;
      this.usedImportOrExport = usedImportOrExport instanceof com.intellij.lang.javascript.psi.JSElement element ? element : null;
    }

    public PsiElement getUsedImportOrExport() {
      return myUsedImportOrExport;
    }
  }

  /** One result for each of [elements]. */
  public static ResolveResult[] toResolveResults(java.util.Collection<? extends PsiElement> elements) {
    return elements.stream().map(JSResolveResult::new).toArray(ResolveResult[]::new);
  }

  /** The elements of [results], those that have one. */
  public static java.util.List<PsiElement> toElements(ResolveResult[] results, boolean unused) {
    java.util.List<PsiElement> elements = new java.util.ArrayList<>();
    for (ResolveResult result : results) {
      if (result.getElement() != null) elements.add(result.getElement());
    }
    return elements;
  }

  public static java.util.List<PsiElement> toElements(ResolveResult[] results) {
    return toElements(results, false);
  }

  /** The results of a resolve that gives up because there are too many candidates. */
  public static ResolveResult[] tooManyCandidatesResult() {
    return new ResolveResult[]{TOO_MANY_CANDIDATES};
  }

  /** Whether [results] tell that the resolve gave up: they are the one result that says so. */
  public static boolean isTooManyCandidatesResult(ResolveResult[] results) {
    return results.length == 1 && results[0] == TOO_MANY_CANDIDATES;
  }
}
