// Stand-in for the JavaScript language core: resolves a reference expression over the PSI. An unqualified name is
// looked for in the scopes around it, nearest first; `q.name` among the members of what q stands for. There are no
// indexes or type evaluation here.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.ecmascript6.TypeScriptResolveProcessor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

public class JSReferenceExpressionResolver implements ResolveCache.PolyVariantResolver<JSReferenceExpressionImpl> {
  /** How many results a resolve keeps at most. */
  public static final int MAX_RESULTS_COUNT_TO_KEEP = 50;

  protected final JSReferenceExpressionImpl myRef;
  protected final JSExpression myQualifier;
  protected final PsiElement myParent;
  protected final String myReferencedName;
  /** Whether the name is a private one, `#name`, which only the classes around the reference declare. */
  protected final boolean myPrivateNameResolve;
  protected final boolean myIgnorePerformanceLimits;

  public JSReferenceExpressionResolver(JSReferenceExpressionImpl referenceExpression, boolean ignorePerformanceLimits) {
    myRef = referenceExpression;
    myQualifier = referenceExpression.getQualifier();
    myParent = referenceExpression.getParent();
    myReferencedName = adjustReferencedName(referenceExpression);
    myPrivateNameResolve = myReferencedName != null && myReferencedName.startsWith("#");
    myIgnorePerformanceLimits = ignorePerformanceLimits;
  }

  /** The name to look for: the referenced name as written. */
  protected String adjustReferencedName(JSReferenceExpression ref) {
    return ref.getReferenceName();
  }

  @Override
  public ResolveResult[] resolve(JSReferenceExpressionImpl ref, boolean incompleteCode) {
    if (myReferencedName == null) return ResolveResult.EMPTY_ARRAY;
    if (myPrivateNameResolve) return resolvePrivateNameReference();

    ResolveResultSink sink = new ResolveResultSink(myRef, myReferencedName);
    JSSinkResolveProcessor<ResolveResultSink> localProcessor = new JSSinkResolveProcessor<>(myReferencedName, myRef, sink);
    if (myQualifier == null) {
      JSReferenceExpressionImpl.doProcessLocalDeclarations(myRef, null, localProcessor, false, false, null);
      if (sink.getCompleteResult() != null) return localProcessor.getResultsAsResolveResults();
    }

    ResolveResult[] fromProviders = resolveFromProviders();
    if (fromProviders != null) return fromProviders;

    if (myQualifier != null) {
      WalkUpResolveProcessor processor = new WalkUpResolveProcessor(myReferencedName, myRef);
      if (prepareProcessor(processor, localProcessor)) {
        PsiElement qualifierTarget = myQualifier instanceof JSReferenceExpression qualifier ? qualifier.resolve() : null;
        if (qualifierTarget != null) {
          for (PsiElement member : getMembers(qualifierTarget)) {
            processor.addMatch(member, true);
          }
        }
        else if (myRef.getContainingFile() != null) {
          for (JSPsiNamedElementBase declaration : PsiTreeUtil.findChildrenOfType(myRef.getContainingFile(), JSPsiNamedElementBase.class)) {
            processor.addMatch(declaration, false);
          }
        }
        ResolveResult[] results = processor.getResults();
        if (results.length > 0) return results;
      }
    }
    return resolveFromIndices(localProcessor, sink, false, JSResolveUtil.isExprInTypeContext(myRef));
  }

  /** The members of [element]: its declarations, and those of a variable's initializer (`const a = {b: 1}`). */
  private static List<PsiElement> getMembers(PsiElement element) {
    List<PsiElement> members = new ArrayList<>();
    List<PsiElement> owners = new ArrayList<>(List.of(element));
    if (element instanceof JSVariable variable && variable.getInitializer() != null) owners.add(variable.getInitializer());
    for (PsiElement owner : owners) {
      for (PsiElement child : owner.getChildren()) {
        if (child instanceof JSVarStatement) {
          members.addAll(List.of(child.getChildren()));
        }
        else {
          members.add(child);
        }
      }
    }
    return members;
  }

  /** `#name`: the member of that name of the nearest class around the reference that declares it. */
  protected ResolveResult[] resolvePrivateNameReference() {
    for (JSClass jsClass = PsiTreeUtil.getParentOfType(myRef, JSClass.class); jsClass != null;
         jsClass = PsiTreeUtil.getParentOfType(jsClass, JSClass.class)) {
      for (PsiElement member : getMembers(jsClass)) {
        if (member instanceof JSPsiNamedElementBase named && myReferencedName.equals(named.getName())) {
          return new ResolveResult[]{new JSResolveResult(member)};
        }
      }
    }
    return ResolveResult.EMPTY_ARRAY;
  }

  /** The targets of the first reference that the registered providers give this one and that resolves; null when none does. */
  protected ResolveResult[] resolveFromProviders() {
    for (PsiReference reference : ReferenceProvidersRegistry.getReferencesFromProviders(myRef)) {
      if (reference instanceof PsiPolyVariantReference poly) {
        ResolveResult[] results = poly.multiResolve(false);
        if (results.length > 0) return results;
      }
      else {
        PsiElement target = reference.resolve();
        if (target != null) return new ResolveResult[]{new JSResolveResult(target)};
      }
    }
    return null;
  }

  /**
   * The declarations of the name that the indexes hold, with what [processor] took before. There is no index here, so
   * it is what [processor] took; none at all, for the target of a definition, gives the results for the definition.
   */
  protected ResolveResult[] resolveFromIndices(JSSinkResolveProcessor<?> processor, ResultSink sink, boolean unused, boolean exprInTypeContext) {
    ResolveResult[] results = processor.getResultsAsResolveResults();
    return isDummyResolve(results) ? getResultsForDefinition() : results;
  }

  /** What the target of a definition (`a.b = 1`) that nothing declares resolves to: the definition. */
  protected ResolveResult[] getResultsForDefinition() {
    return new ResolveResult[]{new JSResolveResult(myParent)};
  }

  /** Whether [results] tell that nothing declares the name but the reference defines it: none, at a definition's target. */
  protected boolean isDummyResolve(ResolveResult[] results) {
    return results.length == 0 && JSResolveUtil.isSelfReference(myRef);
  }

  /** Readies [processor] for the resolve of a qualified name; false skips that resolve. */
  protected boolean prepareProcessor(WalkUpResolveProcessor processor, JSSinkResolveProcessor localProcessor) {
    return true;
  }

  /** The resolve walk of a TypeScript name from [place]. */
  protected TypeScriptResolveProcessor<ResolveResultSink> createTypeScriptResolveProcessor(String name, PsiElement place, boolean incompleteCode) {
    return new TypeScriptResolveProcessor<>(name, place, new ResolveResultSink(place, name));
  }
}
