/*
 * Turns a view click into a call on Listener and passes along the source id given at construction,
 * so one listener can serve several clickable views and tell them apart.
 */
package co.belsano.generated.callback;

// 1: listener
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View arg0) {
        this.mListener._internalCallbackOnClick(this.mSourceId, arg0);
    }

    public interface Listener {
        public void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
