package b.b.b.i;

/**
 * Stand-in for the event publisher type that b.b.b.l.a_2 takes and never calls.
 */
public interface c_2 {
}
