// Stand-in for the service-messages library: a message of the service-message format in a process's output.
package jetbrains.buildServer.messages.serviceMessages;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceMessage {
  public static final String SERVICE_MESSAGE_START = "##teamcity[";
  private static final String SERVICE_MESSAGE_END = "]";

  private final String myMessageName;
  private final Map<String, String> myAttributes;

  protected ServiceMessage(String messageName, Map<String, String> attributes) {
    myMessageName = messageName;
    myAttributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
  }

  public String getMessageName() { return myMessageName; }

  public Map<String, String> getAttributes() { return myAttributes; }

  public void visit(ServiceMessageVisitor visitor) { visitor.visitServiceMessage(this); }

  /** The message in [text], or null when [text] is not one; attribute values are unescaped (|', |n, |r, ||, |[, |]). */
  public static ServiceMessage parse(String text) {
    String line = text.trim();
    if (!line.startsWith(SERVICE_MESSAGE_START) || !line.endsWith(SERVICE_MESSAGE_END)) return null;
    String body = line.substring(SERVICE_MESSAGE_START.length(), line.length() - SERVICE_MESSAGE_END.length()).trim();
    int i = 0;
    while (i < body.length() && !Character.isWhitespace(body.charAt(i))) i++;
    String name = body.substring(0, i);
    if (name.isEmpty()) return null;
    Map<String, String> attributes = new LinkedHashMap<>();
    while (i < body.length()) {
      while (i < body.length() && Character.isWhitespace(body.charAt(i))) i++;
      if (i >= body.length()) break;
      int eq = body.indexOf('=', i);
      // A malformed attribute gives null here, where the service-messages library throws a
      // ParseException, and a message with a single bare quoted value, which the library accepts,
      // counts as malformed here.
      if (eq < 0 || eq + 1 >= body.length() || body.charAt(eq + 1) != '\'') return null;
      String key = body.substring(i, eq).trim();
      StringBuilder value = new StringBuilder();
      int j = eq + 2;
      for (; j < body.length() && body.charAt(j) != '\''; j++) {
        char c = body.charAt(j);
        if (c == '|' && j + 1 < body.length()) {
          // Only |n and |r are translated; the library also decodes |0xNNNN Unicode escapes, which
          // come out here as the plain text after the bar.
          char next = body.charAt(++j);
          value.append(switch (next) {
            case 'n' -> '\n';
            case 'r' -> '\r';
            default -> next;
          });
        }
        else {
          value.append(c);
        }
      }
      if (j >= body.length()) return null;
      attributes.put(key, value.toString());
      i = j + 1;
    }
    return new ServiceMessage(name, attributes);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(SERVICE_MESSAGE_START).append(myMessageName);
    myAttributes.forEach((key, value) -> result.append(' ').append(key).append("='")
      .append(value.replace("|", "||").replace("'", "|'").replace("\n", "|n").replace("\r", "|r")
                .replace("[", "|[").replace("]", "|]"))
      .append('\''));
    return result.append(SERVICE_MESSAGE_END).toString();
  }
}
