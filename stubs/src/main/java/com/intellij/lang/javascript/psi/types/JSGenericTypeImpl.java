// Stand-in for the JavaScript language core: a generic type with its arguments, such as `Map<K, V>`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.util.List;

public class JSGenericTypeImpl extends JSTypeBaseImpl {
  private final JSType myType;
  private final List<JSType> myArguments;

  public JSGenericTypeImpl(JSTypeSource source, JSType type, List<? extends JSType> arguments) {
    super(source);
    myType = type;
    myArguments = List.copyOf(arguments);
  }

  public JSType getType() {
    return myType;
  }

  public List<JSType> getArguments() {
    return myArguments;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    myType.buildTypeText(format, builder);
    builder.append("<");
    for (int i = 0; i < myArguments.size(); i++) {
      if (i > 0) builder.append(", ");
      myArguments.get(i).buildTypeText(format, builder);
    }
    builder.append(">");
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSGenericTypeImpl(source, myType, myArguments);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(JSType type, ProcessingContext context, boolean allowResolve) {
    JSGenericTypeImpl other = (JSGenericTypeImpl)type;
    // Parts are compared with equals, ignoring [context] and [allowResolve], unlike the JavaScript
    // core, which compares them by isEquivalentTo with both.
    return myType.equals(other.myType) && myArguments.equals(other.myArguments);
  }
}
