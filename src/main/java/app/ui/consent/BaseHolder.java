/*
 * Base for view holders: the constructor stores the root view, then calls bindViews and
 * onViewAttached in that order, before any subclass constructor body runs. A subclass field with
 * its own initialiser would therefore overwrite what bindViews assigned.
 */
package app.ui.consent;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

public abstract class BaseHolder {

    public View view;

    public BaseHolder(View view) {
        this.view = view;
        bindViews();
        onViewAttached();
    }

    public abstract void bindViews();

    public void onViewAttached() {} // optional

    /**
     * Returns 0 when no view is set.
     */
    @ColorInt public final int getColor(@ColorRes int colorRes) {
        return (view != null) ?
                ContextCompat.getColor(view.getContext(), colorRes) : 0;
    }

    protected <T extends View> T findView(@IdRes int id) {
        return view.findViewById(id);
    }

}
