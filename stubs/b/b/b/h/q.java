package b.b.b.h;

/**
 * Stand-in for a value listener (see g): a(b_2) when the read fails, a(a) with the data.
 */
public interface q {

    void a(b_2 error);

    void a(a snapshot);
}
