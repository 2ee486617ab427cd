/*
 * Writes a box's width, height, margins, padding and fit flag with writeState, reads them into a
 * fresh box with readState, and checks the values. It then shows that a stream starting with
 * version byte 1 is rejected.
 */
package chart.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import W.io.StreamFormatException;

import org.junit.jupiter.api.Test;

class SizedBorderBoxTest {

  @Test
  void stateIsWrittenAndReadBackInVersionZeroOnly() throws Exception {
    SizedBorderBox box = new SizedBorderBox();
    box.setWidth(120);
    box.setHeight(90);
    // Insets take top, left, bottom, right, so (1, 2, 3, 4) gives a top margin of 1 and a right
    // margin of 4.
    box.setMarginsFromInsets(new Insets(1, 2, 3, 4));
    box.setPaddingFromInsets(new Insets(5, 6, 7, 8));
    box.setFitToContent(false);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      box.writeState(out);
    }

    SizedBorderBox copy = new SizedBorderBox();
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      copy.readState(in);
    }
    assertEquals(120.0, copy.getWidth());
    assertEquals(90.0, copy.getHeight());
    assertFalse(copy.isFitToContent());
    assertEquals(1.0, copy.getMargins().top);
    assertEquals(4.0, copy.getMargins().right);
    assertEquals(6.0, copy.getPadding().left);
    assertEquals(7.0, copy.getPadding().bottom);

    ByteArrayOutputStream v1 = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(v1)) {
      // A lone version byte of 1 is enough for readState to throw StreamFormatException.
      out.writeByte(1);
    }
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(v1.toByteArray()))) {
      assertThrows(StreamFormatException.class, () -> copy.readState(in));
    }
  }
}
