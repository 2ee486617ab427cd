// Stand-in for the graph engine library: loads classes by name.
package app.swing.widgets;

final class ClassLoaderHelper {
  static Class objectClass;

  private ClassLoaderHelper() {
  }

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
