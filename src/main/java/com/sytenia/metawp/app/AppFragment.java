/*
 * Each helper first checks for a context or an attached activity, so a call made after the
 * fragment is detached is dropped instead of throwing. Toasts are posted, and the dialog belongs
 * to the activity, so one loading indicator serves the activity and all its fragments. Subclasses
 * pass the fragment itself as the request listener and override onSucceed, which does nothing
 * here; start, end and failure handling are inherited.
 */
package com.sytenia.metawp.app;

import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.hjq.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Base of the app's fragments: toasts, the activity's loading dialog, and, as the listener of a
 * request, loading while it runs and a toast when it fails.
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements OnHttpListener<Object> {

    /**
     * The string is resolved only while the fragment is attached, because getString needs a
     * context.
     */
    public void toast(@StringRes int id) {
        if (getContext() != null) {
            toast(getString(id));
        }
    }

    /** Shows a short toast; may be called from any thread. */
    public void toast(CharSequence text) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text) || getContext() == null) {
            return;
        }
        // Uses the application context, so the posted toast does not depend on the fragment still
        // being attached when it runs.
        android.content.Context context = requireContext().getApplicationContext();
        post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String message) {
        // Null before attach and after detach, in which case no dialog shows.
        A activity = getAttachActivity();
        if (activity != null) {
            activity.showDialog(message);
        }
    }

    public void hideDialog() {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.hideDialog();
        }
    }

    /**
     * The items from position to the end, for a viewer that opens at its first item: the index it
     * returns counts from position.
     */
    public ArrayList<Parcelable> buildPreviewList(List<? extends Parcelable> list, int position) {
        ArrayList<Parcelable> result = new ArrayList<>();
        // Null, negative or too-large input gives an empty list instead of an exception. Example:
        // five items and position 3 give items 3 and 4, so the viewer's index 0 is item 3.
        if (list == null || position < 0 || position >= list.size()) {
            return result;
        }
        // Copies into a new list, because subList is only a view of the source.
        result.addAll(list.subList(position, list.size()));
        return result;
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // A failure with a null or empty message shows no toast, because of the check in toast.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }
}
