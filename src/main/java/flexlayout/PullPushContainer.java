/*
 * Empty interface: it declares no methods for implementers to provide.
 */
package flexlayout;

public interface PullPushContainer {
}
