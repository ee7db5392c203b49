package b.b.b.h;

/**
 * Stand-in for a database error handed to a listener (see g); b_4 is its message.
 */
public class b_2 {

    public final String b_4;

    public b_2(String message) {
        this.b_4 = message;
    }
}
