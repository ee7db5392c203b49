package b.b.b.h.u;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the registration record (see b.b.b.h.g): b_4.a(registration) records it.
 */
public class t0 {

    public static final t0 b_4 = new t0();

    public final List<q0> registrations = new CopyOnWriteArrayList<>();

    public void a(q0 registration) {
        registrations.add(registration);
    }
}
