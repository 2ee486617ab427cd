// Stand-in for the graph engine library: a context that holds content and is changed through an editor.
package app.model;

public class Context {
  /** Changes a context. */
  public static class Editor {
    protected final Context context;

    public Editor(Context context) {
      this.context = context;
    }

    public void setContent(Object content) {
      context.content = content;
    }
  }

  private Object content;

  public Context() {
  }

  public Context(Editor editor) {
    this.content = editor.context.content;
  }

  public Object getContent() {
    return content;
  }

  public Editor createEditor() {
    return new Editor(this);
  }
}
