package b.b.b.h.u;

/**
 * Stand-in for the repo manager (see b.b.b.h.g): b(repo) takes the repo online.
 */
public class y {

    public static void b(o repo) {
        repo.goOnline();
    }
}
