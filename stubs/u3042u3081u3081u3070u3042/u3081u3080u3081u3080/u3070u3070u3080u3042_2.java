// Stand-in for outside code whose name is hidden from the reader; the history window hands it the
// list of rows before showing them. It takes the list and leaves it as it is.
package u3042u3081u3081u3070u3042.u3081u3080u3081u3080;

import java.util.List;

public class u3070u3070u3080u3042_2 {
    public static void めむばめばむばめば(List<?> list) {
    }
}
