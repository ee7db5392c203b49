package b.b.b.h;

import b.b.b.h.u.l;
import b.b.b.h.u.o;

/**
 * Stand-in for a database reference (see g): the query of a whole path.
 */
public class d extends n {

    public d(o repo, l path) {
        super(repo, path);
    }
}
