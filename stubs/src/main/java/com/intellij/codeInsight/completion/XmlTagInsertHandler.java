// Stand-in for the host platform: the insert handler of a tag name item. The name the item inserted is the whole edit
// here: no attributes or closing tag are added.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public class XmlTagInsertHandler implements InsertHandler<LookupElement> {
  public static final XmlTagInsertHandler INSTANCE = new XmlTagInsertHandler();

  @Override
  public void handleInsert(InsertionContext context, LookupElement item) {
  }
}
