package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a JavaScript completion item: its name, the type and tail texts of its element (a function's
 * parameters, the element's location) and the element's icon, computed when the item is shown.
 */
public class JSLookupElementRenderer extends LookupElementRenderer<LookupElement> {
  private final @NotNull String myName;
  private final @NotNull JSLookupPriority myPriority;
  private final boolean myPartial;
  private final @Nullable Icon myIcon;
  private final @NotNull String myPostfix;
  private final boolean myWithElementTexts;
  final @NotNull JSLookupContext myLookupContext;

  public JSLookupElementRenderer(@NotNull String name, @NotNull JSLookupPriority priority, boolean partial,
                                 @NotNull JSLookupContext lookupContext) {
    this(name, priority, partial, null, "", lookupContext, true);
  }

  /**
   * [postfix] is shown right after the name, such as `()`; without [withElementTexts] the type and tail texts of the
   * element are not shown (an item that stands for several definitions).
   */
  public JSLookupElementRenderer(@NotNull String name, @NotNull JSLookupPriority priority, boolean partial, @Nullable Icon icon,
                                 @NotNull String postfix, @NotNull JSLookupContext lookupContext, boolean withElementTexts) {
    myName = name;
    myPriority = priority;
    myPartial = partial;
    myIcon = icon;
    myPostfix = postfix;
    myWithElementTexts = withElementTexts;
    myLookupContext = lookupContext;
  }

  public @NotNull LookupElementBuilder applyToBuilder(@NotNull LookupElementBuilder builder) {
    return builder.withRenderer(this);
  }

  /** The builder unchanged when it is already rendered as partial or not, else with a renderer that is. */
  public @NotNull LookupElementBuilder applyToBuilderWithPartial(@NotNull LookupElementBuilder builder, boolean partial) {
    // Nothing would change, so the builder is kept as it is; otherwise every other field is
    // carried over into the new renderer.
    if (partial == myPartial) return builder;
    return builder.withRenderer(new JSLookupElementRenderer(myName, myPriority, partial, myIcon, myPostfix, myLookupContext, myWithElementTexts));
  }

  public @NotNull LookupElementBuilder applyToBuilderWithIcon(@NotNull LookupElementBuilder builder, @NotNull Icon icon) {
    return builder.withRenderer(new JSLookupElementRenderer(myName, myPriority, myPartial, icon, myPostfix, myLookupContext, myWithElementTexts));
  }

  /** The element of the item, while it is still valid. */
  public static @Nullable PsiElement getValidElement(@NotNull LookupElement element) {
    PsiElement psiElement = element.getPsiElement();
    // An element that is no longer valid counts as absent, so no texts are read from it.
    return psiElement != null && psiElement.isValid() ? psiElement : null;
  }

  @Override
  public void renderElement(LookupElement element, LookupElementPresentation presentation) {
    presentation.setItemText(myName);
    PsiElement psiElement = getValidElement(element);
    // A given icon wins over the element's own; the element passed here may be null.
    presentation.setIcon(myIcon != null ? myIcon : JSLookupUtilImpl.getLookupElementIcon(psiElement));
    // Set before the early return, so items without element texts still show the postfix.
    presentation.setTailText(myPostfix);
    if (psiElement == null || !myWithElementTexts) return;
    JSLookupUtilImpl.TypeAndTail texts = JSLookupUtilImpl.getTypeAndTailTexts(element, psiElement, myLookupContext);
    // Example: postfix "" with tail text "(a, b)" and location "lib.d.ts" gives "(a, b) lib.d.ts".
    String tail = myPostfix + (texts.tailText != null ? texts.tailText : "");
    // An empty location adds no trailing space.
    if (texts.location != null && !texts.location.isEmpty()) tail += " " + texts.location;
    presentation.setTailText(tail);
    presentation.setTypeText(texts.typeText);
  }
}
