// Stand-in for the JavaScript language core: hands the members of the types it is given to its sink, and keeps those the sink took.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class QualifiedItemProcessor<T extends ResultSink> implements JSTypeProcessor, JSResolveProcessorEx {
  private final T mySink;
  private final PsiElement myPlace;
  private final List<PsiElement> myResults = new ArrayList<>();
  private final AccessibilityProcessingHandler myAccessibilityProcessingHandler = new AccessibilityProcessingHandler();

  public QualifiedItemProcessor(T sink, PsiElement place) {
    mySink = sink;
    myPlace = place;
  }

  /** Each member of [type] that has one declaring element goes to the sink. */
  @Override
  public void process(JSType type, JSEvaluateContext context) {
    for (JSRecordType.TypeMember member : type.asRecordType().getTypeMembers()) {
      JSRecordType.MemberSource source = member.getMemberSource();
      PsiElement element = source == null ? null : source.getSingleElement();
      if (element != null && element != myPlace) {
        myResults.add(element);
        mySink.addResult(element);
      }
    }
  }

  /** A declaration that a walk offers goes to the sink too. */
  @Override
  public boolean execute(PsiElement element, com.intellij.psi.ResolveState state) {
    if (element == myPlace) return true;
    myResults.add(element);
    return mySink.addResult(element);
  }

  @Override
  public void setLocalResolve(boolean localResolve) {
  }

  public AccessibilityProcessingHandler getAccessibilityProcessingHandler() {
    return myAccessibilityProcessingHandler;
  }

  public List<PsiElement> getResults() {
    return myResults;
  }
}
