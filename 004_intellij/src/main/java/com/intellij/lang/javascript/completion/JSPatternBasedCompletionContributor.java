/*
 * Registers JavaScript completion providers against PSI patterns so that each provider runs only
 * where its pattern matches the caret element. The constructor sends every pattern and provider
 * pair through extendWrapper. extendWrapper wraps a provider that is not dumb-aware so that it
 * adds nothing during indexing, adds ML tracking when a kind is known, and then registers it with
 * extend. At completion time fillCompletionVariants returns at once for TypeScript positions
 * unless this module's own contributors are enabled for TypeScript; otherwise the base class runs
 * the matching providers. REFERENCE_EXPRESSION_PATTERN is public and is shared here by three
 * providers.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.lang.ecmascript6.completion.ES6ClassMemberCompletionProvider;
import com.intellij.lang.ecmascript6.completion.ES6ImportExportDefaultCompletionProvider;
import com.intellij.lang.ecmascript6.completion.ES6ImportExportSpecifierCompletionProvider;
import com.intellij.lang.ecmascript6.completion.ES6PropertyCompletionProvider;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6FieldStatementImpl;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.completion.ml.JSMLTrackingCompletionProvider;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSPropertyNameReference;
import com.intellij.lang.javascript.psi.impl.JSTextReference;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.JSDocDescription;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagNamepath;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagType;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocParamReference;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocTagsCompletionProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbService;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER;
import static com.intellij.patterns.PlatformPatterns.psiElement;

public class JSPatternBasedCompletionContributor extends CompletionContributor implements DumbAware {
  /**
   * Matches an identifier or private identifier token whose parent is a reference expression. It
   * rejects the case where that reference is itself the value of a shorthand property.
   */
  public static final @NotNull PsiElementPattern.Capture<PsiElement> REFERENCE_EXPRESSION_PATTERN =
    psiElement().withElementType(TokenSet.create(JSTokenTypes.IDENTIFIER, JSTokenTypes.PRIVATE_IDENTIFIER))
      .withParent(new PsiElementPattern.Capture<>(JSReferenceExpression.class) {
        @Override
        public boolean accepts(@Nullable Object o, ProcessingContext context) {
          // The superclass check confirms the object is a JSReferenceExpression, which is why the
          // assert and the cast below hold.
          if (!super.accepts(o, context)) {
            return false;
          }

          assert o instanceof JSReferenceExpression;
          final PsiElement parent = ((JSReferenceExpression)o).getParent();
          // Rejects only a shorthand property parent, as with `foo` in `{foo}`. Any other parent,
          // including a long-form property `{a: foo}`, is accepted.
          return !(parent instanceof JSProperty) || !((JSProperty)parent).isShorthanded();
        }
      });

  /**
   * Patterns overlap, so one caret place often gets several providers. For example, an identifier
   * inside a reference expression matches the keyword pattern and all three
   * REFERENCE_EXPRESSION_PATTERN registrations, and each of them adds its own variants.
   */
  public JSPatternBasedCompletionContributor() {
    extendWrapper(null, psiElement().withParent(StandardPatterns.instanceOf(ES6ImportExportSpecifier.class)), new ES6ImportExportSpecifierCompletionProvider());
    extendWrapper(null, psiElement().withParent(StandardPatterns.instanceOf(ES6ImportedExportedDefaultBinding.class)), new ES6ImportExportDefaultCompletionProvider());

    // Name identifier of a class field declared in an ES6 field statement.
    extendWrapper(null, psiElement(IDENTIFIER).withParent(JSField.class).withSuperParent(2, ES6FieldStatementImpl.class), new ES6ClassMemberCompletionProvider());
    // Fires when a property whose reference is a JSPropertyNameReference lies within two levels of
    // ancestry of the caret element.
    extendWrapper(null, psiElement().withAncestor(2, psiElement(JSProperty.class).withReference(JSPropertyNameReference.class)), new JSPropertyNameCompletionProvider());

    // A parameter name whose function sits three levels up and whose class sits four levels up,
    // that is, a parameter of a function declared directly in a class.
    extendWrapper(null, psiElement(IDENTIFIER).withParent(JSParameter.class).withSuperParent(3, JSFunction.class).withSuperParent(4, JSClass.class), new ES6ClassMemberCompletionProvider());
    // A parameter of a function property, such as a method written in an object literal.
    extendWrapper(null, psiElement(IDENTIFIER).withParent(JSParameter.class).withSuperParent(3, JSFunctionProperty.class), new ES6PropertyCompletionProvider());

    extendWrapper(null, psiElement(IDENTIFIER).withParent(psiElement().with(new PatternCondition<>("js parameter or incomplete") {
      @Override
      public boolean accepts(@NotNull PsiElement element, ProcessingContext context) {
        // The second alternative handles an identifier that still parses as a reference expression
        // but that the parameter provider judges to be an arrow-function parameter whose arrow is
        // not yet written.
        return element instanceof JSParameter ||
               element instanceof JSReferenceExpression && JSParameterCompletionProvider.isIncompleteArrowFunctionParameter((JSReferenceExpression)element);
      }
    })), new JSParameterCompletionProvider());
    // The tag name after the at-sign in a JSDoc comment.
    extendWrapper(null, psiElement(JSDocTokenTypes.DOC_TAG_NAME), new JSDocTagsCompletionProvider());
    // Keywords are offered at every position except XML data characters, such as plain text inside
    // embedded markup.
    extendWrapper(null, psiElement().andNot(psiElement(XmlTokenType.XML_DATA_CHARACTERS)), new JSKeywordsCompletionProvider());
    // The same pattern feeds reference completion, await completion and optional-chaining
    // completion, so all three add to one result set.
    extendWrapper(null, REFERENCE_EXPRESSION_PATTERN, new JSReferenceCompletionProvider());
    extendWrapper(null, REFERENCE_EXPRESSION_PATTERN, new JSAwaitCompletionProvider());
    extendWrapper(null, REFERENCE_EXPRESSION_PATTERN, new JSOptChainCompletionProvider());

    extendWrapper(null, psiElement(IDENTIFIER).withParent(JSQualifiedNamedElement.class), new JSQualifiedElementNameCompletionProvider());
    // Covers the key in a long-form destructuring property. The next registration covers the
    // shorthand form, where the identifier belongs to a variable whose grandparent is the
    // shorthand property.
    extendWrapper(null, psiElement(IDENTIFIER).withParent(JSDestructuringProperty.class), new JSDestructuringPropertyCompletionProvider());
    extendWrapper(null, psiElement(IDENTIFIER).withParent(JSVariable.class).
      withSuperParent(2, JSDestructuringShorthandedProperty.class), new JSDestructuringPropertyCompletionProvider());

    // String literals, attribute name-value pairs and several JSDoc elements qualify only when
    // they carry a JSTextReference, which keeps plain text out of this provider.
    extendWrapper(null, psiElement().withParent(oneOfPsiElementClasses(JSLiteralExpression.class, JSAttributeNameValuePair.class,
                                                                   JSDocComment.class, JSDocDescription.class,
                                                                   JSDocTagType.class,
                                                                   JSDocTagNamepath.class).
      withReference(JSTextReference.class)), new JSTextReferenceCompletionProvider(false));

    // A JSDoc namepath whose reference is a JSDocParamReference.
    extendWrapper(null, psiElement().withParent(psiElement(JSDocTagNamepath.class).
      withReference(JSDocParamReference.class)), new JSDocParamReferenceCompletionProvider());

    // TS directives completion
    extendWrapper(null, psiElement(JSTokenTypes.END_OF_LINE_COMMENT), new TypeScriptDirectivesCompletionProvider());
  }

  /**
   * Builds a pattern that accepts an element if it is an instance of at least one of the given
   * classes. Null never matches, and an empty array matches nothing.
   */
  private static @NotNull PsiElementPattern.Capture<PsiElement> oneOfPsiElementClasses(final Class<? extends PsiElement> @NotNull ... classes) {
    return new PsiElementPattern.Capture<>(PsiElement.class) {
      @Override
      public boolean accepts(@Nullable Object o, ProcessingContext context) {
        return o != null && ContainerUtil.exists(classes, aClass -> aClass.isInstance(o));
      }
    };
  }

  private void extendWrapper(@Nullable final CompletionType type, @NotNull final ElementPattern<? extends PsiElement> place,
                             @NotNull CompletionProvider<CompletionParameters> provider) {
    // A provider without an ML kind is still registered after the warning; it is only left
    // untracked.
    final JSMLTrackingCompletionProvider.Kind mlKind = JSMLTrackingCompletionProvider.Kind.ofProvider(provider);
    if (mlKind == null) {
      Logger.getInstance(JSPatternBasedCompletionContributor.class).warn("ML kind for class " + provider.getClass() + " not found");
    }

    // The dumb-mode wrapper goes on first, so the ML tracking wrapper sits outside it and still
    // wraps the call when the inner provider skips in dumb mode.
    if (!DumbService.isDumbAware(provider)) provider = new SkipDumbModeProvider(provider);
    if (mlKind != null) provider = new JSMLTrackingCompletionProvider(mlKind, provider);

    // A null type registers the provider for every completion type.
    extend(type, place, provider);
  }

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    // Returning here suppresses every provider registered in this class for TypeScript files, not
    // just some of them.
    if (DialectDetector.isTypeScript(parameters.getPosition()) && !JSCompletionContributor.isOwnContributorsEnabledForTypeScript()) return;
    super.fillCompletionVariants(parameters, result);
  }

  /**
   * Delegates to the wrapped provider unless the project is in dumb mode, so providers that need
   * indexes add nothing while indexing runs.
   */
  private static final class SkipDumbModeProvider extends CompletionProvider<CompletionParameters> {
    @NotNull
    private final CompletionProvider<CompletionParameters> myOriginal;

    private SkipDumbModeProvider(@NotNull CompletionProvider<CompletionParameters> original) {
      myOriginal = original;
    }

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      final PsiElement position = parameters.getPosition();
      // Checked on each call because dumb mode can begin or end between completion sessions.
      if (DumbService.isDumb(position.getProject())) return;

      myOriginal.addCompletionVariants(parameters, context, result);
    }
  }
}
