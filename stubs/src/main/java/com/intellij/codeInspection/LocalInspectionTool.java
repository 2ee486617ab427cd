// Stand-in for the host platform: an inspection that looks at one file, element by element, through its visitor.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly, LocalInspectionToolSession session) {
    return buildVisitor(holder, isOnTheFly);
  }

  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    // This visitor reports nothing, while the platform's default runs checkFile and registers what
    // it returns.
    return new PsiElementVisitor() {
    };
  }

  /** The name that the inspection is known by: its class name without the "Inspection" ending. */
  public String getShortName() {
    return calcShortNameFromClass(getClass());
  }

  /** The short name of the inspection class [aClass]: its simple name without the "Inspection" ending. */
  public static String calcShortNameFromClass(Class<? extends LocalInspectionTool> aClass) {
    String name = aClass.getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

  /** The name shown for the inspection; the descriptor's display name is not read here, so the short name. */
  public String getDisplayName() {
    return getShortName();
  }

  /** How strongly the inspection's problems show unless its settings say otherwise: as warnings. */
  public com.intellij.codeHighlighting.HighlightDisplayLevel getDefaultLevel() {
    return com.intellij.codeHighlighting.HighlightDisplayLevel.WARNING;
  }

  /** The id that suppression comments name: the short name by default. */
  public String getID() {
    return getShortName();
  }

  /** Reads the saved options, `<option name="field" value="..."/>`, into the inspection's fields of those names. */
  public void readSettings(org.jdom.Element node) {
    for (org.jdom.Element option : (java.util.List<org.jdom.Element>)node.getChildren("option")) {
      String value = option.getAttributeValue("value");
      if (value == null) continue;
      for (Class<?> c = getClass(); c != LocalInspectionTool.class; c = c.getSuperclass()) {
        try {
          java.lang.reflect.Field field = c.getDeclaredField(option.getAttributeValue("name"));
          field.setAccessible(true);
          Class<?> type = field.getType();
          if (type == boolean.class) field.setBoolean(this, Boolean.parseBoolean(value));
          else if (type == int.class) field.setInt(this, Integer.parseInt(value));
          else if (type == String.class) field.set(this, value);
          else if (type.isEnum()) field.set(this, Enum.valueOf(type.asSubclass(Enum.class), value));
          break;
        }
        catch (NoSuchFieldException | NullPointerException e) {
          // not this class's field
        }
        catch (ReflectiveOperationException | IllegalArgumentException e) {
          break;
        }
      }
    }
  }

  /** The controls of the inspection's options; none by default. */
  public com.intellij.codeInspection.options.OptPane getOptionsPane() {
    return com.intellij.codeInspection.options.OptPane.EMPTY;
  }
}
