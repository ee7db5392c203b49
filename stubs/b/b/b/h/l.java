package b.b.b.h;

import b.b.b.h.u.q0;

/**
 * Stand-in for the add-listener task (see g): adds the registration to the query's repo.
 */
public class l implements Runnable {

    public final n query;
    public final q0 registration;

    public l(n query, q0 registration) {
        this.query = query;
        this.registration = registration;
    }

    @Override
    public void run() {
        query.a.addListener(registration);
    }
}
