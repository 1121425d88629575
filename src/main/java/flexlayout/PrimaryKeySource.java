/*
 * Static value() that returns 0 on every call and keeps no state.
 */
package flexlayout;

public class PrimaryKeySource {
    public static int value() {
        return 0;
    }
}
