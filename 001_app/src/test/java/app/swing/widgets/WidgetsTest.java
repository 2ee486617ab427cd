/*
 * Exercises several Swing helpers: a range-clamping integer converter, the digits-only document
 * behind an integer text item, an HTML tokenizer, a bounded colour history, a map-backed list
 * renderer, and the browse action of a button panel.
 */
package app.swing.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WidgetsTest {

  @Test
  void bigIntegerConverterClampsToItsRange() {
    // The range is 0 to 100. Out-of-range input is clamped, so "250" becomes 100 and "-5" becomes
    // 0. Empty text parses to null, and trailing non-digits throw NumberFormatException.
    BigIntegerConverter converter = new BigIntegerConverter(0, 100);
    assertEquals(Integer.valueOf(42), converter.parseInteger("42"));
    assertEquals(Integer.valueOf(100), converter.parseInteger("250"));
    assertEquals(Integer.valueOf(0), converter.parseInteger("-5"));
    assertNull(converter.parse("", Integer.class));
    assertThrows(NumberFormatException.class, () -> converter.parse("4x", Integer.class));
  }

  @Test
  void integerItemKeepsDigitsAndALeadingSign() throws Exception {
    ResourceContext context = new ResourceContext();
    // The ALLOW_NEGATIVE flag in the context is what lets the item's document keep a leading
    // minus.
    context.setValue(IntegerKeys.ALLOW_NEGATIVE, Boolean.TRUE);
    NumericTextItem item = NumericTextItem.createInteger(context, null);
    DigitsOnlyDocument document = (DigitsOnlyDocument)item.textField.getDocument();
    // "-1a2" keeps "-12". The minus in "-3", inserted at offset 3, is dropped because it is not at
    // the start, which leaves "-123".
    document.insertString(0, "-1a2", null);
    document.insertString(3, "-3", null);
    assertEquals("-123", document.getText(0, document.getLength()));

    // A document built without the context drops the minus from "-4". A null insert leaves the
    // text as it was.
    DigitsOnlyDocument unsigned = new DigitsOnlyDocument();
    unsigned.insertString(0, "-4", null);
    unsigned.insertString(0, null, null);
    assertEquals("4", unsigned.getText(0, unsigned.getLength()));
  }

  @Test
  void htmlTokenizerSplitsAtMarkup() {
    // Each markup character, attribute name and space comes back as its own token, in order.
    HtmlTokenizer tokenizer = new HtmlTokenizer("<a href=\"x\">");
    List tokens = new ArrayList();
    while (tokenizer.hasMoreTokens()) {
      tokens.add(tokenizer.nextToken());
    }
    assertEquals(List.of("<", "a", " ", "href", "=", "\"", "x", "\"", ">"), tokens);
  }

  @Test
  void colorHistoryKeepsTheNewestUpToItsBound() {
    // Capacity 2. Adding BLUE evicts RED, the oldest colour. Adding GREEN again moves it to the
    // newest slot rather than storing it twice, so the order becomes BLUE, GREEN and the size
    // stays 2.
    ColorHistoryModel model = new ColorHistoryModel(2);
    model.addColor(Color.RED);
    model.addColor(Color.GREEN);
    model.addColor(Color.BLUE);
    assertEquals(2, model.getSize());
    assertEquals(Color.GREEN, model.getColorAt(0));
    model.addColor(Color.GREEN);
    assertEquals(Color.BLUE, model.getColorAt(0));
    assertEquals(Color.GREEN, model.getColorAt(1));
    assertEquals(2, model.getSize());
  }

  @Test
  void mappedRendererShowsTheLabelsOfItsValues() {
    Map labels = new HashMap();
    labels.put(Boolean.TRUE, "yes");
    labels.put(Boolean.FALSE, "no");
    // A value missing from the map is shown as its own text, as "maybe" is. A null map makes the
    // constructor throw NullPointerException.
    MappedCellRenderer renderer = new MappedCellRenderer(labels);
    JList list = new JList();
    assertEquals("yes", ((JLabel)renderer.getListCellRendererComponent(list, Boolean.TRUE, 0, false, false)).getText());
    assertEquals("no", ((JLabel)renderer.getListCellRendererComponent(list, Boolean.FALSE, 1, false, false)).getText());
    assertEquals("maybe", ((JLabel)renderer.getListCellRendererComponent(list, "maybe", 2, false, false)).getText());
    assertThrows(NullPointerException.class, () -> new MappedCellRenderer(null));
  }

  @Test
  void browseFallsBackToTheFolderOfAMissingFile(@TempDir File dir) throws Exception {
    File existing = new File(dir, "a.txt");
    assertTrue(existing.createNewFile());
    for (File chosen : new File[] {existing, new File(dir, "missing.txt")}) {
      // showDialog is overridden so that the action receives a chosen file and an approval without
      // any dialog opening.
      ButtonPanel panel = new ButtonPanel() {
        int showDialog(JFileChooser chooser) {
          chooser.setSelectedFile(chosen);
          return JFileChooser.APPROVE_OPTION;
        }
      };
      new PanelActionListener(panel).actionPerformed(null);
      // An existing choice is shown as is, and a missing file falls back to its folder. Paths are
      // compared in canonical form, and the panel must be closed afterwards.
      File expected = chosen.exists() ? chosen : dir;
      assertEquals(expected.getCanonicalPath(), panel.getTextField().getText());
      assertTrue(!panel.isOpen());
    }
  }
}
