/*
 * A mouse adapter with no overridden handlers, so it ignores every mouse event it receives.
 */
package unnamed;

import java.awt.event.MouseAdapter;

public final class BlockingMouseAdapter extends MouseAdapter {

    public BlockingMouseAdapter() {
        super();
    }
}
