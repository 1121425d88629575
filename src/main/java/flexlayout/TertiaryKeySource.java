/*
 * Supplies a fixed int through one static method: value() always returns 0.
 */
package flexlayout;

public class TertiaryKeySource {
    public static int value() {
        return 0;
    }
}
