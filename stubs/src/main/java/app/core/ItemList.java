// Stand-in for the graph engine library: a list of elements.
package app.core;

import java.util.ArrayList;

public class ItemList extends ArrayList {
}
