package b.b.b.h.u;

import b.b.b.h.q;

/**
 * Stand-in for a value registration (see b.b.b.h.g): a listener on a spec in a repo.
 */
public class q0 {

    public final o a;
    public final q b;
    public final l c;

    public q0(o repo, q listener, l spec) {
        this.a = repo;
        this.b = listener;
        this.c = spec;
    }
}
