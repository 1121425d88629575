package flexlayout;

/**
 * The scroll events that a collection view dispatches to its ScrollEventsListener.
 */
public class ScrollEventType {
    public static final String SCROLL_START = "SCROLL_START";
    public static final String SCROLL_ACTIVE = "SCROLL_ACTIVE";
    public static final String SCROLL_IDLE = "SCROLL_IDLE";
    public static final String SCROLL_END = "SCROLL_END";
}
