package com.intellij.lang.javascript.refactoring.extractMethod;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSSuperExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The extract-function refactoring.
 */
public class JSExtractFunctionHandler {
  /**
   * Key of the application property holding the last chosen declaration type, stored as a
   * FunctionDeclarationType constant name.
   */
  private static final String DECLARATION_TYPE = "js.extract.function.declaration.type";

  /**
   * A place the extracted function can be declared in: the element that holds the declaration, and
   * the kind of declaration that place allows, if it allows only one.
   */
  public static class IntroductionScope {
    public final @NotNull PsiElement parent;
    private final @Nullable FunctionDeclarationType myForceDeclarationType;
    private final @NotNull List<JSNamedElement> myParameters;

    public IntroductionScope(@NotNull PsiElement parent, @Nullable FunctionDeclarationType forceDeclarationType) {
      this(parent, forceDeclarationType, Collections.emptyList());
    }

    /** A place whose function takes [parameters]: the declarations the extracted code reads that the place does not see. */
    public IntroductionScope(@NotNull PsiElement parent, @Nullable FunctionDeclarationType forceDeclarationType,
                             @NotNull List<JSNamedElement> parameters) {
      this.parent = parent;
      myForceDeclarationType = forceDeclarationType;
      myParameters = parameters;
    }

    public @NotNull PsiElement getParent() {
      return parent;
    }

    public @Nullable FunctionDeclarationType getForceDeclarationType() {
      return myForceDeclarationType;
    }

    /** Whether the function becomes a member of a class. */
    public boolean isClassContext() {
      return parent instanceof JSClass;
    }
  }

  /**
   * The code being extracted: its elements, its project, whether it yields or uses this or super, and
   * the places its function can go, innermost first.
   */
  public static class ContextInfo {
    public final @NotNull Project project;
    public final PsiElement @NotNull [] myCodeFragment;
    public final boolean isGenerator;
    public final boolean hasThisUsage;
    public final boolean hasSuperUsage;
    public final @Nullable List<IntroductionScope> introductionScopes;

    public ContextInfo(PsiElement @NotNull [] codeFragment) {
      // The fragment must hold at least one element; an empty array fails here.
      project = codeFragment[0].getProject();
      myCodeFragment = codeFragment;
      boolean generator = false, thisUsage = false, superUsage = false;
      for (PsiElement element : codeFragment) {
        // Nested non-arrow functions are skipped because their yield and this are their own; an
        // arrow function shares the enclosing this, so its body is searched.
        SyntaxTraverser.Elements<PsiElement> traverser = SyntaxTraverser.psiTraverser(element).forceIgnore(JSExtractFunctionHandler::hasOwnThis);
        generator |= traverser.filter(e -> PsiUtilCore.getElementType(e) == JSTokenTypes.YIELD_KEYWORD).isNotEmpty();
        thisUsage |= traverser.filter(JSThisExpression.class).isNotEmpty();
        superUsage |= traverser.filter(JSSuperExpression.class).isNotEmpty();
      }
      isGenerator = generator;
      hasThisUsage = thisUsage;
      hasSuperUsage = superUsage;
      introductionScopes = collectIntroductionScopes(codeFragment);
    }
  }

  /**
   * True for function declarations and expressions, false for arrow functions, which take this
   * from around them.
   */
  private static boolean hasOwnThis(PsiElement element) {
    return element instanceof JSFunction function && !function.isArrowFunction();
  }

  /**
   * The places around [codeFragment] from the innermost out: a function's body, a class, an object
   * literal and the file; in a class or object literal the function is a method.
   */
  private static List<IntroductionScope> collectIntroductionScopes(PsiElement[] codeFragment) {
    // Insertion order makes first-read order the default parameter order, and a declaration read
    // several times is kept once.
    Set<JSNamedElement> read = new LinkedHashSet<>();
    for (PsiElement element : codeFragment) {
      for (JSReferenceExpression reference : SyntaxTraverser.psiTraverser(element).filter(JSReferenceExpression.class)) {
        // Only unqualified references count, so in `a.b` only `a` is taken. Declarations inside
        // the fragment are skipped because they move with the code.
        if (reference.getQualifier() == null && reference.resolve() instanceof JSNamedElement declaration &&
            !isInFragment(declaration, codeFragment)) {
          read.add(declaration);
        }
      }
    }
    List<IntroductionScope> result = new ArrayList<>();
    // Starts above the first element, so the fragment itself is never a place.
    for (PsiElement e = codeFragment[0].getParent(); e != null; e = e.getParent()) {
      // A function's place is its body block; a class, an object literal or a file is its own
      // place; any other element is passed over.
      PsiElement parent = e instanceof JSFunction function ? function.getBlock()
                          : e instanceof JSClass || e instanceof JSObjectLiteralExpression || e instanceof PsiFile ? e : null;
      if (parent == null) continue;
      List<JSNamedElement> parameters = new ArrayList<>();
      for (JSNamedElement declaration : read) {
        // declared in a function inside the place: a function declared at the place does not see it
        JSFunction owner = PsiTreeUtil.getParentOfType(declaration, JSFunction.class);
        // Example: the code sits in g, nested in f, and reads x declared in g. In g's block x is
        // seen, because its owner is g itself. In f's block x becomes a parameter, because g lies
        // inside f. Declarations with no enclosing function never become parameters.
        if (owner != null && owner != e && PsiTreeUtil.isAncestor(e, owner, true)) {
          parameters.add(declaration);
        }
      }
      boolean member = e instanceof JSClass || e instanceof JSObjectLiteralExpression;
      // A class or an object literal forces FUNCTION, a method; elsewhere null leaves the
      // declaration type open.
      result.add(new IntroductionScope(parent, member ? FunctionDeclarationType.FUNCTION : null, parameters));
      // The file is the outermost place, so the walk ends there.
      if (e instanceof PsiFile) break;
    }
    return result;
  }

  private static boolean isInFragment(PsiElement element, PsiElement[] codeFragment) {
    for (PsiElement fragment : codeFragment) {
      // Non-strict, so an element that is itself one of the fragment's elements counts as inside.
      if (PsiTreeUtil.isAncestor(fragment, element, false)) return true;
    }
    return false;
  }

  /** The parameters that [scope]'s function takes by default: the declarations it does not see, each under its own name. */
  public static @NotNull JSExtractFunctionSettings.ParametersInfo createDefaultParametersInfo(@NotNull IntroductionScope scope) {
    return new JSExtractFunctionSettings.ParametersInfo(scope.myParameters);
  }

  /** The user's parameters of [settings], or the default ones of its place. */
  public static @NotNull JSExtractFunctionSettings.ParametersInfo getNotNullParametersInfo(@NotNull JSExtractFunctionSettings settings) {
    JSExtractFunctionSettings.ParametersInfo info = settings.getParametersInfo();
    return info != null ? info : createDefaultParametersInfo(settings.getIntroductionScope());
  }

  /** The variables of [info] in parameter order: those the user set first, in the user's order, then the others. */
  public static @NotNull List<JSNamedElement> getOrderedParameters(@NotNull JSExtractFunctionSettings.ParametersInfo info) {
    // The user's variables come first in the order given, then the remaining defaults in
    // first-read order, each once.
    List<JSNamedElement> result = new ArrayList<>(info.variableOptions.keySet());
    for (JSNamedElement variable : info.variables) {
      if (!result.contains(variable)) result.add(variable);
    }
    return result;
  }

  /** Whether [variable] is a function's implicit `arguments`, declared nowhere in the code. */
  public static boolean isArgumentsReference(@NotNull JSNamedElement variable) {
    // A JSVariable named arguments is a real declaration, so it is not the implicit one.
    return "arguments".equals(variable.getName()) && !(variable instanceof JSVariable);
  }

  /** Whether a place is an object literal, whose function is one of its properties. */
  public static boolean isPropertyContext(@NotNull PsiElement parent) {
    return parent instanceof JSObjectLiteralExpression;
  }

  /** Whether code of an instance member may go to a static function of [scope]'s class: it does not use `this`. */
  public static boolean possibleToExtractStaticFromInstance(@NotNull JSSignatureContext context, @NotNull IntroductionScope scope) {
    // Code that uses `this` needs an instance, so it cannot move into a static function.
    return scope.isClassContext() && !context.hasThisUsage();
  }

  /** How a function was last declared (see [saveFunctionDeclareType]); a plain function at first. */
  public static @NotNull FunctionDeclarationType getDefaultFunctionDeclarationType() {
    // FUNCTION when nothing was saved; valueOf throws if the stored text is not a constant of the
    // enum.
    String value = PropertiesComponent.getInstance().getValue(DECLARATION_TYPE, FunctionDeclarationType.FUNCTION.name());
    return FunctionDeclarationType.valueOf(value);
  }

  public static void saveFunctionDeclareType(@NotNull FunctionDeclarationType type) {
    PropertiesComponent.getInstance().setValue(DECLARATION_TYPE, type.name());
  }

  /** Names for the function of [codeFragment]: for the one expression it computes, the name of what it calls or reads. */
  public static String @NotNull [] suggestNames(PsiElement @NotNull [] codeFragment) {
    // Only a fragment of one element gets names; several statements get none.
    if (codeFragment.length != 1) return new String[0];
    PsiElement element = codeFragment[0];
    JSExpression expression = element instanceof JSExpression e ? e
                              : element instanceof JSExpressionStatement statement ? statement.getExpression()
                              : element instanceof JSReturnStatement statement ? statement.getExpression() : null;
    if (expression instanceof JSCallExpression call && call.getMethodExpression() instanceof JSReferenceExpression callee &&
        callee.getReferenceName() != null) {
      // For example `compute(a)` gives `compute`; a callee that is not a plain reference gives no
      // name.
      return new String[]{callee.getReferenceName()};
    }
    if (expression instanceof JSReferenceExpression reference && reference.getReferenceName() != null) {
      // For example reading `width` gives `getWidth`.
      return new String[]{"get" + StringUtil.capitalize(reference.getReferenceName())};
    }
    return new String[0];
  }
}
