/*
 * Lists VIP products as selectable price rows. Each bind shows the check mark only for a checked
 * product and puts the product name in the description view. It also builds one styled price
 * string: the sale price in an orange-red color with a larger currency sign, followed by the
 * original price, when there is one, struck through in smaller text.
 */
package com.sytenia.metawp.wallpaper.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.metawp.R;
import com.hjq.base.AppAdapter;

import wallpaper.model.VipProduct;

public class CommodityAdapter extends AppAdapter<VipProduct> {

    public CommodityAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderHolder();
    }

    public final class OrderHolder extends ViewHolder {

        private final TextView mPriceView;
        private final TextView mDescView;
        private final ImageView mSelectedView;

        public OrderHolder() {
            super(R.layout.item_payment_order);
            mPriceView = findViewById(R.id.tv_order_price);
            mDescView = findViewById(R.id.tv_order_desc);
            mSelectedView = findViewById(R.id.iv_order_selected);
        }

        @Override
        public void onBindView(int position) {
            VipProduct item = getItem(position);
            // Both visibility states are set because holders are reused across positions.
            if (item.isChecked()) {
                mSelectedView.setVisibility(View.VISIBLE);
            } else {
                mSelectedView.setVisibility(View.GONE);
            }

            String name = item.getName();
            // The trailing space separates the two prices and is counted in price.length(), so it
            // falls inside the colored range. For example, a price of 12.5 gives "￥12.5 ", which
            // is six characters.
            String price =  "￥" + item.getPrice().floatValue() + " ";


            String priceText = "";
            priceText += price;
            // The original price follows the price and gets the strike-through below.
            if (item.getOriginalPrice() != null) {
                priceText += "￥" + item.getOriginalPrice().floatValue();
            }

            // Span ranges are indexes into priceText. For example, a price of 12.5 and an original
            // price of 20 give "￥12.5 ￥20.0". The color covers 0 to 6, the currency sign at 0 to 1
            // gets 13dip, and 6 to 11 gets the strike-through at 12dip.
            SpannableString spannableStr = new SpannableString(priceText);
            // The true flag makes the size a dip value rather than raw pixels.
            spannableStr.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int color = Color.parseColor("#FF664B");
            spannableStr.setSpan(new ForegroundColorSpan(color), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int targetStart = price.length();
            int targetEnd = priceText.length();
            spannableStr.setSpan(new StrikethroughSpan(), targetStart, targetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new AbsoluteSizeSpan(12, true), targetStart, targetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mPriceView.setText(spannableStr);
            mDescView.setText(name);

        }
    }
}
