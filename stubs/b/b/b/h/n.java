package b.b.b.h;

import b.b.b.h.u.l;
import b.b.b.h.u.o;

/**
 * Stand-in for a database query (see g): a path in a repo.
 */
public class n {

    public final o a;
    public final l b_4;

    public n(o repo, l path) {
        this.a = repo;
        this.b_4 = path;
    }

    /** The query's spec: with no filters here, its path. */
    public l a() {
        return b_4;
    }
}
