/*
 * Listener receiving a boolean; same shape as BooleanCallback but unrelated by type, so neither
 * can stand in for the other.
 */
package app.ui.callback;

public interface BooleanListener {
    void onValueChanged(boolean value);
}
