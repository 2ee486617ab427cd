// Stand-in for the JSON plug-in: the tree of a JSON file, read by Jackson's streaming parser: objects with their
// properties in order, arrays with their values, strings, numbers and booleans with their values, every other value a
// plain element; each knows its range in the file's text.
package com.intellij.json.psi.impl;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonNumberLiteral;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class JsonPsiFile implements JsonFile {
  private static final JsonFactory FACTORY = JsonFactory.builder().enable(com.fasterxml.jackson.core.json.JsonReadFeature.ALLOW_JAVA_COMMENTS)
    .enable(com.fasterxml.jackson.core.json.JsonReadFeature.ALLOW_TRAILING_COMMA).build();

  private final Project myProject;
  private final VirtualFile myFile;
  private final long myStamp;
  private final String myText;
  private final JsonValue myTopLevelValue;

  public JsonPsiFile(Project project, VirtualFile file) throws IOException {
    myProject = project;
    myFile = file;
    myStamp = file.getModificationStamp();
    myText = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    myTopLevelValue = parse();
  }

  /** The top-level value, or null where the text is no valid JSON. */
  private JsonValue parse() {
    try (JsonParser parser = FACTORY.createParser(myText)) {
      return parser.nextToken() == null ? null : read(parser, this);
    }
    catch (IOException e) {
      // Text that is not valid JSON gives no tree at all in this stub, unlike the JSON plug-in,
      // whose parser still builds a tree and marks the faulty parts with error elements.
      return null;
    }
  }

  private Value read(JsonParser parser, PsiElement parent) throws IOException {
    int start = (int)parser.currentTokenLocation().getCharOffset();
    if (parser.currentToken() == JsonToken.START_OBJECT) {
      ObjectValue object = new ObjectValue(parent, start);
      while (parser.nextToken() == JsonToken.FIELD_NAME) {
        Property property = new Property(object, (int)parser.currentTokenLocation().getCharOffset(), parser.currentName());
        parser.nextToken();
        property.myValue = read(parser, property);
        property.myEnd = property.myValue.myEnd;
        object.myChildren.add(property);
      }
      object.myEnd = (int)parser.currentTokenLocation().getCharOffset() + 1;
      return object;
    }
    JsonToken token = parser.currentToken();
    Value value = switch (token) {
      case START_ARRAY -> new ArrayValue(parent, start);
      case VALUE_STRING -> new StringValue(parent, start, parser.getText());
      case VALUE_TRUE, VALUE_FALSE -> new BooleanValue(parent, start, token == JsonToken.VALUE_TRUE);
      case VALUE_NUMBER_INT, VALUE_NUMBER_FLOAT -> new NumberValue(parent, start, parser.getDoubleValue());
      default -> new Value(parent, start);
    };
    if (token == JsonToken.START_ARRAY) {
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        value.myChildren.add(read(parser, value));
      }
      value.myEnd = (int)parser.currentTokenLocation().getCharOffset() + 1;
    }
    else {
      parser.getText();
      value.myEnd = (int)parser.currentLocation().getCharOffset();
    }
    return value;
  }

  @Override
  public JsonValue getTopLevelValue() {
    return myTopLevelValue;
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public FileViewProvider getViewProvider() {
    return () -> myFile;
  }

  @Override
  public long getModificationStamp() {
    return myStamp;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public ASTNode getNode() {
    // The file has no syntax-tree node in this stub, unlike the JSON plug-in, where every parsed
    // element is backed by one.
    return null;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, myText.length());
  }

  @Override
  public PsiElement[] getChildren() {
    return myTopLevelValue == null ? PsiElement.EMPTY_ARRAY : new PsiElement[]{myTopLevelValue};
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    // The file goes to visitElement in this stub, while the platform's files call visitFile.
    visitor.visitElement(this);
  }

  /** An element of the tree: its parent, its children and where it stands in the file's text. */
  private class Element implements PsiElement {
    private final PsiElement myParent;
    private final int myStart;
    int myEnd;
    final List<PsiElement> myChildren = new ArrayList<>();

    Element(PsiElement parent, int start) {
      myParent = parent;
      myStart = start;
    }

    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public ASTNode getNode() {
      return null;
    }

    @Override
    public PsiFile getContainingFile() {
      return JsonPsiFile.this;
    }

    @Override
    public PsiElement getParent() {
      return myParent;
    }

    @Override
    public PsiElement[] getChildren() {
      return myChildren.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    public TextRange getTextRange() {
      return new TextRange(myStart, myEnd);
    }

    @Override
    public String getText() {
      return myText.substring(myStart, myEnd);
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
      // Each element goes to visitElement here, while the JSON plug-in's elements call a JSON
      // visitor's own methods, such as visitObject.
      visitor.visitElement(this);
    }
  }

  private class Value extends Element implements JsonValue {
    Value(PsiElement parent, int start) {
      super(parent, start);
    }
  }

  private final class ObjectValue extends Value implements JsonObject {
    ObjectValue(PsiElement parent, int start) {
      super(parent, start);
    }

    @Override
    public List<JsonProperty> getPropertyList() {
      return myChildren.stream().map(JsonProperty.class::cast).toList();
    }
  }

  private final class ArrayValue extends Value implements JsonArray {
    ArrayValue(PsiElement parent, int start) {
      super(parent, start);
    }

    @Override
    public List<JsonValue> getValueList() {
      return myChildren.stream().map(JsonValue.class::cast).toList();
    }
  }

  private final class StringValue extends Value implements JsonStringLiteral {
    private final String myValue;

    StringValue(PsiElement parent, int start, String value) {
      super(parent, start);
      myValue = value;
    }

    @Override
    public String getValue() {
      return myValue;
    }
  }

  private final class BooleanValue extends Value implements JsonBooleanLiteral {
    private final boolean myValue;

    BooleanValue(PsiElement parent, int start, boolean value) {
      super(parent, start);
      myValue = value;
    }

    @Override
    public boolean getValue() {
      return myValue;
    }
  }

  private final class NumberValue extends Value implements JsonNumberLiteral {
    private final double myValue;

    NumberValue(PsiElement parent, int start, double value) {
      super(parent, start);
      myValue = value;
    }

    @Override
    public double getValue() {
      return myValue;
    }
  }

  private final class Leaf extends Element implements LeafPsiElement {
    private final IElementType myType;

    Leaf(PsiElement parent, int start, IElementType type) {
      super(parent, start);
      myType = type;
    }

    @Override
    public IElementType getElementType() {
      return myType;
    }
  }

  private final class Property extends Element implements JsonProperty {
    private final String myName;
    Value myValue;

    Property(PsiElement parent, int start, String name) {
      super(parent, start);
      myName = name;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public JsonValue getValue() {
      return myValue;
    }

    private Value myNameElement;

    /** The quoted name, up to its closing quote, holding its one string token. */
    @Override
    public JsonValue getNameElement() {
      if (myNameElement == null) {
        int start = getTextRange().getStartOffset();
        int end = start + 1;
        while (end < myText.length() && myText.charAt(end) != '"') end += myText.charAt(end) == '\\' ? 2 : 1;
        Value name = new Value(this, start);
        name.myEnd = Math.min(end + 1, myText.length());
        Leaf token = new Leaf(name, start, JsonElementTypes.DOUBLE_QUOTED_STRING);
        token.myEnd = name.myEnd;
        name.myChildren.add(token);
        myNameElement = name;
      }
      return myNameElement;
    }

    @Override
    public PsiElement[] getChildren() {
      // Only the value is a child in this stub; in the JSON plug-in, the property's name literal
      // is also one of its children.
      return new PsiElement[]{myValue};
    }
  }
}
