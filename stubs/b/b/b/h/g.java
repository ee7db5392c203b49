package b.b.b.h;

import b.b.b.h.u.o;

/**
 * Stand-in for the Realtime Database's entry point (not served by any registry here). Part of a
 * small working replacement: values are read over the database's REST form from the URL in the
 * system property firebase.database.url (default http://localhost:9000).
 */
public class g {

    private static g instance;

    /** The repo, made by a(). */
    public o c;

    public static synchronized g b() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    public synchronized void a() {
        if (c == null) {
            c = new o();
        }
    }
}
