// Stand-in for the graph engine library: the copy factory of grouped graphs.
package W.y;

import W.W.sq;

public class M8 extends sq {
}
