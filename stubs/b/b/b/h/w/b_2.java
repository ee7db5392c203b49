package b.b.b.h.w;

/**
 * Stand-in for a path key (see b.b.b.h.g); g is the .info key.
 */
public class b_2 {

    public static final b_2 g = new b_2(".info");

    public final String key;

    public b_2(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof b_2 && ((b_2) other).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
