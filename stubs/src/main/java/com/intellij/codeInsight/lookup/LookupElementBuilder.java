// Stand-in for the host platform: a completion item made of a text, with an icon and a type text beside it.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final Icon myIcon;
  private final String myTypeText;

  private LookupElementBuilder(String lookupString, Icon icon, String typeText) {
    myLookupString = lookupString;
    myIcon = icon;
    myTypeText = typeText;
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString, null, null);
  }

  public LookupElementBuilder withIcon(Icon icon) {
    return new LookupElementBuilder(myLookupString, icon, myTypeText);
  }

  public LookupElementBuilder withTypeText(String typeText) {
    return new LookupElementBuilder(myLookupString, myIcon, typeText);
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public String getTypeText() {
    return myTypeText;
  }
}
