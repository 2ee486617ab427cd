/*
 * Defines ten string keys for ProductData properties. The static initializer computes them once by
 * splitting two packed strings into length-prefixed segments and XOR-unmasking each segment. The
 * class also holds one mutable static array: the initializer resets it to null, ProductData's
 * constructor may replace it, and LicenseData's constructor reads it.
 */
package com.jetbrains.ls.data;

/**
 * Keys used in {@link ProductData#getProperties()}.
 */
public class ProductDataProperties {
  public static final String TRIAL;
  
  @Deprecated
  public static final String USERS;
  
  public static final String ASSET_DATA_ID;
  
  public static final String CURRENT_USERS;
  
  public static final String UPCOMING_USERS;
  
  public static final String UPCOMING_USERS_DATE;
  
  public static final String QODANA_PLAN;
  
  public static final String QODANA_CUSTOMER_CODE;
  
  public static final String QODANA_CUSTOMER_COUNTRY;
  
  public static final String QODANA_LICENSEE_EMAIL;
  private static String[] decodedStrings;
  static {
    // Ten slots, one for each constant. The first call fills slots from 0, and the second call
    // continues at the count that the first call returns.
    String[] strings = new String[10];
    setDecodedStrings(null);
    int count = readSegments("", 5, 60, strings, 0);
    readSegments("", 19, 43, strings, count);
    TRIAL = strings[0];
    USERS = strings[1];
    ASSET_DATA_ID = strings[2];
    CURRENT_USERS = strings[3];
    UPCOMING_USERS = strings[4];
    UPCOMING_USERS_DATE = strings[5];
    QODANA_PLAN = strings[6];
    QODANA_CUSTOMER_CODE = strings[7];
    QODANA_CUSTOMER_COUNTRY = strings[8];
    QODANA_LICENSEE_EMAIL = strings[9];
  }

  /**
   * Splits a packed string into segments, each following segment prefixed by its length as one char,
   * and stores the unmasked segments into the target array starting at the given position.
   */
  private static int readSegments(String packed, int firstLength, int salt, String[] target, int next) {
    // The first segment's length comes from the caller. After that, the char at the current offset
    // gives the next length. For example, with firstLength 5 the first segment is chars 0 to 4; if
    // char 5 has value 7, the next segment is chars 6 to 12.
    int offset = 0;
    int length = firstLength;
    while (true) {
      target[next++] = unmask(packed.substring(offset, offset + length), salt);
      offset += length;
      // Stops once the offset reaches the end of the packed string and returns the next free slot
      // in target.
      if (offset >= packed.length()) {
        return next;
      }
      length = packed.charAt(offset);
      offset++;
    }
  }

  private static String unmask(String masked, int salt) {
    char[] chars = masked.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 106;
          break;
        case 1:
          key = 34;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 113;
          break;
        case 4:
          key = 118;
          break;
        case 5:
          key = 94;
          break;
        default:
          key = 68;
          break;
      }
      // The mask is salt ^ key, and key cycles by index % 7. For example, with salt 60 at index 0
      // the key is 106, so the mask is 60 ^ 106 = 86.
      chars[index] = (char)(chars[index] ^ (salt ^ key));
      index++;
    }
    while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * Replaces the shared array outright. Null is accepted, and null is the value that LicenseData's
   * constructor tests for.
   */
  public static void setDecodedStrings(String[] decodedStrings) {
    ProductDataProperties.decodedStrings = decodedStrings;
  }

  public static String[] getDecodedStrings() {
    return decodedStrings;
  }
}
