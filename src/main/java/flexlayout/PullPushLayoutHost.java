/*
 * Interface without methods, so implementers take on no behaviour.
 */
package flexlayout;

public interface PullPushLayoutHost {
}
