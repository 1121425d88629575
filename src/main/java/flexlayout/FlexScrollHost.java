/*
 * Declares no methods, so implementing it adds no obligations.
 */
package flexlayout;

public interface FlexScrollHost {
}
