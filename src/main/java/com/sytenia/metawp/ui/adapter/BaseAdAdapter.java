/*
 * Base for list adapters that mix native ad slots into their content. AdHolder fills one slot per
 * adapter position. It loads an ad once with a TTMediationNativeAdLoader and caches the ad view
 * and its measured height in adapter-wide maps keyed by position, so a recycled holder can reuse
 * them. After an ad reports closed, its slot collapses. releaseAds is the only place here that
 * destroys loaders, and it clears all four maps. formatCount is a count-shortening helper for
 * subclasses.
 */
package com.sytenia.metawp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.ads.pangle.loader.TTMediationNativeAdLoader;
import com.sytenia.metawp.R;
import com.hjq.base.AppAdapter;
import com.hjq.base.BaseAdapter;

import common.base.ads.listener.NativeAdListener;
import app.analytics.Analytics;
import util.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdAdapter<T> extends AppAdapter<T> {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_COMMODITY = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_AD = 4;
    /**
     * These maps are keyed by adapter position, so entries belong to positions rather than items
     * and are shared by every AdHolder.
     */
    private final Map<Integer, View> adViews = new HashMap<>();
    /**
     * Slot heights in pixels, including the 16-pixel padding added in updateLayout.
     */
    private final Map<Integer, Integer> adHeights = new HashMap<>();
    /**
     * Holds only loaders whose ad view had no parent when it loaded; releaseAds destroys them.
     */
    private final List<TTMediationNativeAdLoader> adLoaders = new ArrayList<>();
    /**
     * Any key present marks that position as closed; the Boolean value itself is never read.
     */
    private final Map<Integer, Boolean> adClosed = new HashMap<>();

    public BaseAdAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Uses integer division, so results round down: 25000 gives "2w+", 19999 gives "1w+", 3500
     * gives "3k+" and 999 gives "999". Zero and negative counts fall through to the plain number.
     */
    public String formatCount(int count) {
        int tenThousands = count / 10000;
        if (tenThousands > 0) {
            return String.valueOf(tenThousands).concat("w+");
        }

        int thousands = count / 1000;
        return thousands > 0 ? String.valueOf(thousands).concat("k+") : String.valueOf(count);
    }

    /**
     * Destroys the kept loaders and then empties every cache, so the next bind of any position
     * starts a fresh load.
     */
    public void releaseAds() {
        for (TTMediationNativeAdLoader loader : adLoaders) {
            loader.destroy();
        }

        adViews.clear();
        adHeights.clear();
        adLoaders.clear();
        adClosed.clear();
    }

    /**
     * Used as the suffix of the analytics label sent when an ad loads.
     */
    public abstract String getAdName();

    public final class AdHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final CardView adContainer;
        private final ViewPager adPager;
        private final int itemWidth;
        private final int itemHeight;
        private final int marginLeft;
        private final int marginTop;
        private final int marginRight;
        private final int marginBottom;
        private final int orientation;

        /**
         * An orientation of 3 gives the slot and the requested ad a MATCH_PARENT height; any other
         * value uses WRAP_CONTENT.
         */
        public AdHolder(int itemEstimateWidth, int itemEstimateHeight, int marginLeft, int marginTop, int marginRight, int marginBottom, int orientation) {
            super(R.layout.item_commodity);

            this.adContainer = findViewById(R.id.ad_cv);
            this.adPager = findViewById(R.id.ad_vp);
            this.itemWidth = itemEstimateWidth;
            this.itemHeight = itemEstimateHeight;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
            this.orientation = orientation;
        }

        private void applyLayoutParams() {
            // Width matches the parent. Height matches the parent when orientation is 3 and wraps
            // content otherwise.
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, orientation == 3 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            adContainer.setLayoutParams(params);
        }

        @Override
        public void onBindView(int position) {
            // The container's current params are assumed to be RecyclerView.LayoutParams; they are
            // changed in place below and also captured by the load listener.
            RecyclerView.LayoutParams containerParams = (RecyclerView.LayoutParams) adContainer.getLayoutParams();
            // Clears any ad left in this recycled holder from a previous position before deciding
            // what to show.
            adContainer.removeAllViews();
            Boolean closed = adClosed.get(position);

            if (closed == null) {
                adContainer.setVisibility(View.VISIBLE);
                Integer height = adHeights.get(position);
                if (height == null) {
                    applyLayoutParams();
                } else {
                    // Reuses the cached height so the slot keeps its size and does not jump when
                    // it is rebound.
                    containerParams.height = height;
                    containerParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                    adContainer.setLayoutParams(containerParams);
                }
            } else {
                // A closed slot collapses to zero height and zero margins and returns before any
                // load, so it never loads again.
                adContainer.setVisibility(View.GONE);
                containerParams.height = 0;
                containerParams.setMargins(0, 0, 0, 0);
                adContainer.setLayoutParams(containerParams);
                return;
            }

            View adView = adViews.get(position);

            // No cached view for this position means no load has completed yet, so a new loader
            // starts one.
            if (adView == null) {
                TTMediationNativeAdLoader ttMediationNativeAdLoader = new TTMediationNativeAdLoader();
                // The adapter must be created with an AppCompatActivity context, otherwise this
                // cast throws ClassCastException.
                AppCompatActivity activity = (AppCompatActivity) BaseAdAdapter.this.getContext();

                NativeAdListener adListener = new NativeAdListener() {
                    @Override
                    public void onAdLoaded(View nativeAdView, int nativeAdWidth, int nativeAdHeight) {
                        // The view is cached even when it cannot be attached, so a later bind of
                        // this position can show it.
                        adViews.put(position, nativeAdView);

                        // Attaches the ad and keeps its loader only when the view is not already
                        // in another container. A holder rebound to another position meanwhile
                        // leaves the ad cached for the next bind of its own position.
                        if (nativeAdView.getParent() == null) {
                            if (getBindingAdapterPosition() == position) {
                                adContainer.addView(nativeAdView);
                                // post waits until after layout, so updateLayout reads a measured
                                // width and height.
                                nativeAdView.post(() -> updateLayout(nativeAdView, nativeAdHeight, containerParams, position));
                            }
                            adLoaders.add(ttMediationNativeAdLoader);
                        }

                        // The label is the native-ad string, a full-width colon, then the
                        // subclass's getAdName().
                        String adName = BaseAdAdapter.this.getString(R.string.ad_native) + "：" + BaseAdAdapter.this.getAdName();
                        Analytics.logEventWithLabel(BaseAdAdapter.this.getContext(), "event_id_watch_ad", adName);
                    }

                    // Remembers the measured ad height (plus padding) so the slot keeps its size on rebind
                    private void updateLayout(View nativeAdView, int nativeAdHeight, RecyclerView.LayoutParams containerParams, int position) {
                        int nativeAdViewWidth = nativeAdView.getWidth();
                        int nativeAdViewHeight = nativeAdView.getHeight();
                        int nativeAdViewMeasuredWidth = nativeAdView.getMeasuredWidth();
                        int nativeAdViewMeasuredHeight = nativeAdView.getMeasuredHeight();

                        // An SDK height of 300 gives 316; when it reports 0 or less, the view's
                        // laid-out height is used, so 250 gives 266.
                        if (nativeAdHeight > 0) {
                            containerParams.height = nativeAdHeight + 16;
                        } else {
                            containerParams.height = nativeAdViewHeight + 16;
                        }

                        adHeights.put(position, containerParams.height);

                        Logger.debug("TTMediationNativeAdLoader", "post nativeAdViewWidth: " + nativeAdViewWidth + ", nativeAdViewHeight: " + nativeAdViewHeight);
                        Logger.debug("TTMediationNativeAdLoader", "post nativeAdViewMeasuredWidth: " + nativeAdViewMeasuredWidth + ", nativeAdViewMeasuredHeight: " + nativeAdViewMeasuredHeight);
                    }

                    // Nothing is cached on failure, so the next bind of this position tries again
                    // with a new loader.
                    @Override
                    public void onAdFailed() {

                    }

                    @Override
                    public void onAdClosed(View nativeAdView) {
                        // Drops the cached view and height and marks the position closed; the slot
                        // collapses at its next bind, since nothing here triggers a rebind.
                        adHeights.remove(position);
                        adViews.remove(position);
                        adClosed.put(position, true);
                    }
                };

                // The width passed is the estimate from the constructor; the height uses the same
                // orientation rule as applyLayoutParams.
                ttMediationNativeAdLoader.loadAd(activity, adListener, itemWidth, orientation == 3 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, orientation);
            } else {
                // A cached view may still sit in another holder's container, and a view can have
                // only one parent, so it is detached before addView.
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
                adContainer.addView(adView);
            }
        }
    }
}
