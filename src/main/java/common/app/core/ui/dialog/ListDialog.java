/*
 * A bottom dialog that shows a list of items. setList fills the ListView with each item's text
 * through an ArrayAdapter. A tap dismisses the dialog and then calls onSelected with the position
 * and the matching item from the list given to setList. The cancel button calls cancel, and the
 * listener registered in the constructor turns it into onCancel. Raw types let one builder hold a
 * listener of any item type, so the caller must match the listener's type to the list's items.
 */
package common.app.core.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hjq.base.BaseDialog;
import com.sytenia.metawp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.lib.base.theme.DialogTheme;

/**
 * 底部列表弹窗：点选一项后关闭并回调；取消按钮、返回键或点外部关闭时回调 onCancel
 */
public final class ListDialog {

    public interface Listener<T> {

        void onSelected(BaseDialog dialog, int position, T item);

        /**
         * The default does nothing, so callers need to implement only onSelected.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends BaseDialog.Builder<Builder>
            implements AdapterView.OnItemClickListener {

        // Starts empty. The ListView gets no adapter until setList is called, so no item can be
        // tapped before then.
        private List<?> mList = Collections.emptyList();
        private Listener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.list_dialog);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(DialogTheme.BOTTOM);
            setOnClickListener(R.id.tv_list_cancel);
            ListView listView = findViewById(R.id.lv_list_list);
            listView.setOnItemClickListener(this);
            // Registered once here, but it reads mListener at the time of cancellation, so
            // setListener can be called after the constructor.
            addOnCancelListener(dialog -> {
                if (mListener != null) {
                    mListener.onCancel(dialog);
                }
            });
        }

        public Builder setList(List<?> list) {
            mList = list;
            ListView listView = findViewById(R.id.lv_list_list);
            listView.setAdapter(new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_list_item_1, new ArrayList<Object>(list)));
            return this;
        }

        public Builder setListener(Listener<?> listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taken before dismiss is called. A selection dismisses rather than cancels, so
            // onCancel is not called for it.
            BaseDialog dialog = getDialog();
            dismiss();
            if (mListener != null) {
                mListener.onSelected(dialog, position, mList.get(position));
            }
        }

        /** 取消按钮：走 cancel，由取消监听回调 onCancel */
        @Override
        public void onClick(View view) {
            // Does nothing if the dialog has not been created.
            if (getDialog() != null) {
                getDialog().cancel();
            }
        }
    }
}
