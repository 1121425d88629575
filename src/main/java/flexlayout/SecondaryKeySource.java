/*
 * Returns the constant 0 from a static method and holds no fields.
 */
package flexlayout;

public class SecondaryKeySource {
    public static int value() {
        return 0;
    }
}
