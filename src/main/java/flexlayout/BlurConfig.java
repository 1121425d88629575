package flexlayout;

public class BlurConfig {
    /**
     * 0 turns blur off.
     */
    public static int blurLevel = 0;
}
