/*
 * BooleanCallback subtype that redeclares onValueChanged without changing its signature.
 */
package app.ui.callback;

public interface ConsentCallback extends BooleanCallback {
    @Override
    void onValueChanged(boolean value);
}
