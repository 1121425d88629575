/*
 * Static value() with no state; each call returns the constant 0.
 */
package flexlayout;

public class QuaternaryKeySource {
    public static int value() {
        return 0;
    }
}
