// Stand-in for the host platform: a completion item made of a text, with an icon, a tail and a type text beside it, boldness, more lookup strings, an insert handler and a renderer.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final Object myObject;
  private Set<String> myAllLookupStrings;
  private Icon myIcon;
  private String myTypeText;
  private String myTailText;
  private String myPresentableText;
  private boolean myBold;
  private InsertHandler<LookupElement> myInsertHandler;
  private LookupElementRenderer<LookupElement> myRenderer;
  private LookupElementRenderer<LookupElement> myExpensiveRenderer;

  private LookupElementBuilder(String lookupString, Object object) {
    myLookupString = lookupString;
    myObject = object;
    myAllLookupStrings = Set.of(lookupString);
  }

  private LookupElementBuilder copy() {
    LookupElementBuilder copy = new LookupElementBuilder(myLookupString, myObject);
    copy.myAllLookupStrings = myAllLookupStrings;
    copy.myIcon = myIcon;
    copy.myTypeText = myTypeText;
    copy.myTailText = myTailText;
    copy.myPresentableText = myPresentableText;
    copy.myBold = myBold;
    copy.myInsertHandler = myInsertHandler;
    copy.myRenderer = myRenderer;
    copy.myExpensiveRenderer = myExpensiveRenderer;
    return copy;
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString, lookupString);
  }

  public static LookupElementBuilder create(Object lookupObject, String lookupString) {
    return new LookupElementBuilder(lookupString, lookupObject);
  }

  /** An item for [element], which it holds through a smart pointer. */
  public static LookupElementBuilder createWithSmartPointer(String lookupString, PsiElement element) {
    return new LookupElementBuilder(lookupString, SmartPointerManager.createPointer(element));
  }

  public LookupElementBuilder withIcon(Icon icon) {
    LookupElementBuilder copy = copy();
    copy.myIcon = icon;
    return copy;
  }

  public LookupElementBuilder withTypeText(String typeText) {
    LookupElementBuilder copy = copy();
    copy.myTypeText = typeText;
    return copy;
  }

  /** The type text, grayed or not (there is no look here to gray it in). */
  public LookupElementBuilder withTypeText(String typeText, boolean grayed) {
    return withTypeText(typeText);
  }

  public LookupElementBuilder withPresentableText(String presentableText) {
    LookupElementBuilder copy = copy();
    copy.myPresentableText = presentableText;
    return copy;
  }

  public LookupElementBuilder withBoldness(boolean bold) {
    LookupElementBuilder copy = copy();
    copy.myBold = bold;
    return copy;
  }

  public LookupElementBuilder bold() {
    return withBoldness(true);
  }

  public LookupElementBuilder withLookupString(String another) {
    LookupElementBuilder copy = copy();
    Set<String> strings = new LinkedHashSet<>(myAllLookupStrings);
    strings.add(another);
    copy.myAllLookupStrings = strings;
    return copy;
  }

  public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> insertHandler) {
    LookupElementBuilder copy = copy();
    copy.myInsertHandler = insertHandler;
    return copy;
  }

  public LookupElementBuilder withRenderer(LookupElementRenderer<LookupElement> renderer) {
    LookupElementBuilder copy = copy();
    copy.myRenderer = renderer;
    return copy;
  }

  /** A renderer that the lookup may run later, off the event thread, for what takes long to find out. */
  public LookupElementBuilder withExpensiveRenderer(LookupElementRenderer<LookupElement> renderer) {
    LookupElementBuilder copy = copy();
    copy.myExpensiveRenderer = renderer;
    return copy;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  /** What the item was made for; an element held through a smart pointer is given as the element. */
  @Override
  public Object getObject() {
    return myObject instanceof SmartPsiElementPointer<?> pointer ? pointer.getElement() : myObject;
  }

  @Override
  public PsiElement getPsiElement() {
    Object object = getObject();
    return object instanceof PsiElement element ? element : null;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public InsertHandler<LookupElement> getInsertHandler() {
    return myInsertHandler;
  }

  public LookupElementRenderer<LookupElement> getRenderer() {
    return myRenderer;
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }

  /** The item's own texts, icon and boldness, then what its renderer, if there is one, fills in over them. */
  @Override
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(myPresentableText != null ? myPresentableText : myLookupString);
    presentation.setItemTextBold(myBold);
    presentation.setIcon(myIcon);
    presentation.setTailText(myTailText);
    presentation.setTypeText(myTypeText);
    if (myRenderer != null) myRenderer.renderElement(this, presentation);
  }
}
