/*
 * Declares no methods; implementing it requires nothing of a class.
 */
package flexlayout;

public interface PullPushEventSource {
}
