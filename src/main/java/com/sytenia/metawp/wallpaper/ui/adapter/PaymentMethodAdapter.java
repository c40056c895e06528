/*
 * Lists payment methods as rows, each with an icon, a name and a radio button, all taken from its
 * PaymentMethod item.
 */
package com.sytenia.metawp.wallpaper.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.metawp.R;
import com.hjq.base.AppAdapter;

import com.common.wallpaper.bean.pay.PaymentMethod;

public class PaymentMethodAdapter extends AppAdapter<PaymentMethod> {

    public PaymentMethodAdapter(@NonNull Context context) {
        super(context);

    }


    @NonNull
    @Override
    public PaymentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PaymentHolder();
    }

    public final class PaymentHolder extends ViewHolder {

        private final ImageView methodIcon;
        private final TextView methodText;

        private final RadioButton methodRadio;

        public PaymentHolder() {
            super(R.layout.item_payment_method);
            methodIcon = findViewById(R.id.iv_payment_method);
            methodText = findViewById(R.id.tv_payment_method);
            // Views are looked up once per holder and reused on every bind.
            methodRadio = findViewById(R.id.rb_payment_method);

        }

        @Override
        public void onBindView(int position) {
            // The radio only mirrors the item's checked flag, and nothing in this holder reacts to
            // a tap. To move the selection, change the flags in the data and rebind.
            PaymentMethod data = getItem(position);
            methodIcon.setImageResource(data.getIconRes());
            methodText.setText(data.getName());
            methodRadio.setChecked(data.isChecked());
        }
    }
}
