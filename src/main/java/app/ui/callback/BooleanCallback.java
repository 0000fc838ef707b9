/*
 * Single-method callback that receives a boolean value.
 */
package app.ui.callback;

public interface BooleanCallback {
    void onValueChanged(boolean flag);
}
