// Stand-in for the graph engine library: a text option item whose text goes through a converter.
package app.swing.widgets;

import java.util.Map;
import javax.swing.JTextField;
import javax.swing.text.Document;

import app.swing.util.Converter;
import app.swing.util.Converters;

class OptionItem implements Item {
  final ResourceContext context;
  final JTextField textField = new JTextField();
  Converter converter;
  String lastText = "";
  FormatSettings format;

  OptionItem(ResourceContext context, Map options) {
    this.context = context;
    Object c = options == null ? null : options.get("StringBasedOptionItem.converter");
    this.converter = c instanceof Converter ? (Converter)c : Converters.getDefault();
  }

  void showValue(String asText, boolean fireEvent) {
    lastText = asText;
    textField.setText(asText);
  }

  void setFormat(FormatSettings format) {
    this.format = format;
  }

  void setDocument(Document document) {
    textField.setDocument(document);
  }
}
