/*
 * Contract with an initialize and a release step, each given a Context, and a handleMessage call
 * that takes a BooleanListener.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import app.ui.callback.BooleanListener;

public interface SdkModule {
	void initialize(Context context);
	boolean handleMessage(BooleanListener callBack);
	void release(Context context);
}
