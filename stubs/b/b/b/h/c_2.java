package b.b.b.h;

/**
 * Stand-in for the database's exception (see g).
 */
public class c_2 extends RuntimeException {

    public c_2(String message) {
        super(message);
    }
}
