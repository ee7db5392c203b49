package b.b.b.h.u;

import b.b.b.h.w.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a database path (see b.b.b.h.g): its keys between slashes.
 */
public class l {

    public final List<String> keys = new ArrayList<>();

    public l(String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    /** The first key, or null for the root. */
    public b_2 j() {
        return isEmpty() ? null : new b_2(keys.get(0));
    }

    @Override
    public String toString() {
        return String.join("/", keys);
    }
}
