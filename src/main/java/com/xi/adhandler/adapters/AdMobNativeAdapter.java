/*
 * Loads a Google unified native ad on tablets only and turns it into a banner-shaped view.
 * loadBannerAd builds an AdLoader whose success callback passes the ad to createAdContainer, and a
 * failed request or a non-tablet device goes to handleAdLoadFailed. createAdContainer stacks a
 * marker, headline, advertiser, body, an optional scrolling image strip, a spacer and a
 * call-to-action row in a tall vertical column, wraps long text with getWidthFitString, then
 * rotates the whole column by 90 degrees inside a white container that is handed over as the
 * loaded view. The animator and the ad are kept in fields so releaseAd can stop the scrolling and
 * destroy the ad.
 */
package com.xi.adhandler.adapters;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.AdAdapter;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.obj.AdNetworkSettings;
import com.xi.adhandler.util.XILog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdMobNativeAdapter extends AdAdapter {
    private static final String TAG = "AdMobNativeAdapter";
    public static final String SDK_CLASS_NAME = "com.google.android.gms.ads.formats.NativeContentAdView";
    public static final String SDK_NAME = "AdMobNative";

    /**
     * Endless scroll animator of the current ad's image strip; set on every createAdContainer
     * call, even when the ad has no image, and cancelled in releaseAd.
     */
    private ValueAnimator mAnimator;
    /**
     * Ad shown by the current container; destroyed and cleared by releaseAd.
     */
    private UnifiedNativeAd mNativeAd;

    public AdMobNativeAdapter(AdNetworkSettings networkSettings, Activity activity) {
        super(networkSettings, activity);
    }

    @Override
    public String getSdkVersion() {
        return "11.0.4";
    }

    @Override
    public int getSupportedNetworkTypes() {
        // Same value AdTrueAdapter reports; loadBannerAd is the only load method this adapter
        // overrides.
        return 1;
    }

    @Override
    public void onCreate(final Activity activity, AdNetworkSettings networkSettings) {
        // Initializes the Mobile Ads SDK with the configured param1 before any request is built.
        MobileAds.initialize(activity, networkSettings.param1);
    }

    /**
     * Adds a fixed 15 by 15 dp label reading "Ad" at the left edge as the first child of the
     * column.
     */
    private void createPolicyMarker(Activity activity, LinearLayout rootLayout) {
        //Policy marker
        TextView policyMarker = new TextView(activity);
        policyMarker.setWidth(AdUtils.toPixelUnits(activity, 15));
        policyMarker.setHeight(AdUtils.toPixelUnits(activity, 15));
        policyMarker.setBackgroundColor(Color.parseColor("#FFCC66"));
        policyMarker.setTextColor(Color.parseColor("#FFFFFF"));
        policyMarker.setText("Ad");
        policyMarker.setTextSize(12f);
        LinearLayout.LayoutParams policyMarkerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        policyMarkerParams.gravity = Gravity.LEFT;
        policyMarker.setLayoutParams(policyMarkerParams);
        rootLayout.addView(policyMarker);
    }

    /**
     * Headline row, centered, with a 16 dp bottom margin, larger than the other text rows; the
     * caller fills in its text later.
     */
    private TextView createContentAdHeadLine(Activity activity, LinearLayout rootLayout) {
        //title text
        TextView contentad_headline = new TextView(activity);
        contentad_headline.setGravity(Gravity.CENTER);
        contentad_headline.setTextSize(18f);
        LinearLayout.LayoutParams headLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headLineParams.gravity = Gravity.CENTER_HORIZONTAL;
        int margin = AdUtils.toPixelUnits(activity, 8);
        headLineParams.setMargins(margin, margin, margin, AdUtils.toPixelUnits(activity, 16));

        contentad_headline.setLayoutParams(headLineParams);
        rootLayout.addView(contentad_headline);
        return contentad_headline;
    }

    /**
     * Bold centered advertiser line with 8 dp margins on every side; it lands below the headline
     * because children appear in the order they are added.
     */
    private TextView createContentAdAdvertiser(Activity activity, LinearLayout rootLayout) {
        //Advertiser name
        TextView contentad_advertiser = new TextView(activity);
        contentad_advertiser.setTextSize(16f);
        contentad_advertiser.setGravity(Gravity.CENTER);
        contentad_advertiser.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams advertiserParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = AdUtils.toPixelUnits(activity, 8);
        advertiserParams.setMargins(margin, margin, margin, margin);
        contentad_advertiser.setLayoutParams(advertiserParams);
        rootLayout.addView(contentad_advertiser);
        return contentad_advertiser;
    }

    /**
     * Body text is capped at 500 dp of height, so a long wrapped body cannot grow the column
     * without bound.
     */
    private TextView createContentAdBody(Activity activity, LinearLayout rootLayout) {
        //Body text
        TextView contentad_body = new TextView(activity);
        contentad_body.setTextSize(16f);
        contentad_body.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = AdUtils.toPixelUnits(activity, 8);
        bodyParams.setMargins(margin, margin, margin, margin);
        contentad_body.setLayoutParams(bodyParams);
        rootLayout.addView(contentad_body);
        contentad_body.setMaxHeight(AdUtils.toPixelUnits(activity, 500));

        return contentad_body;
    }

    /**
     * Call-to-action row spans the full column width with a 15 dp bottom margin; it is added after
     * the weighted spacer, so it sits at the far end of the column.
     */
    private TextView createContentCallToAction(Activity activity, LinearLayout rootLayout) {
        //CTA Button
        TextView contentad_call_to_action = new TextView(activity);
        contentad_call_to_action.setGravity(Gravity.CENTER_HORIZONTAL);
        contentad_call_to_action.setTextColor(Color.parseColor("#FFFFFF"));
        contentad_call_to_action.setBackgroundColor(Color.parseColor("#74D2BC"));
        contentad_call_to_action.setTextSize(18f);
        LinearLayout.LayoutParams callToActionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        callToActionParams.gravity = Gravity.CENTER_HORIZONTAL;
        callToActionParams.bottomMargin =  AdUtils.toPixelUnits(activity, 15);
        contentad_call_to_action.setLayoutParams(callToActionParams);
        rootLayout.addView(contentad_call_to_action);
        return contentad_call_to_action;
    }

    /**
     * Creates an image view filling its parent; called twice with the same drawable so two copies
     * can scroll one after the other.
     */
    private ImageView createAdImage(Activity activity, Drawable drawable) {
        //contentad_image
        ImageView contentad_image1 = new ImageView(activity);
        LinearLayout.LayoutParams imageParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentad_image1.setImageDrawable(drawable);
        contentad_image1.setLayoutParams(imageParams1);

        return contentad_image1;
    }

    private RelativeLayout createAdContainer(final Activity activity, UnifiedNativeAd unifiedNativeAd) {
        // Banner target is 728 by 90 dp, converted to pixels for this screen's density.
        int bannerWidth = AdUtils.toPixelUnits(activity, 728);
        int bannerHeight = AdUtils.toPixelUnits(activity, 90);

        //Root layout
        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
        adView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Width and height are swapped here: the content is built as a column 90 dp wide and 728
        // dp tall and only becomes a 728 by 90 strip after the rotation further down.
        adView.setLayoutParams(new LinearLayout.LayoutParams(bannerHeight, bannerWidth));

        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(bannerHeight, bannerWidth);
        rootLayoutParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootLayoutParams);

        // Children are added in call order, so this sequence is the top-to-bottom order of the
        // column before rotation.
        createPolicyMarker(activity, rootLayout);

        TextView contentad_headline =  createContentAdHeadLine(activity, rootLayout);
        TextView contentad_advertiser = createContentAdAdvertiser(activity, rootLayout);
        TextView contentad_body =  createContentAdBody(activity, rootLayout);


        // Image
        List<NativeAd.Image> images = unifiedNativeAd.getImages();

        // Runs from 0 to -1 linearly over 12 seconds and repeats forever; the update listener maps
        // this fraction to pixel offsets of the two image copies.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, -1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(12000);

        // Stored before the image check so releaseAd also finds the animator and the ad when there
        // is no image; in that case the animator is never started.
        mAnimator = animator;
        mNativeAd = unifiedNativeAd;

        if(images != null && images.size() > 0) {

            // Only the first image of the ad is used.
            Drawable imageDrawable = images.get(0).getDrawable();
            // The ratio keeps the strip 250 dp high at the image's proportions; for a 1200 by 600
            // image the ratio is 2 and the container is 500 dp wide.
            float ratio = (float)imageDrawable.getIntrinsicWidth() / (float)imageDrawable.getIntrinsicHeight();

            FrameLayout animationContainer = new FrameLayout(activity);
            animationContainer.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            AdUtils.toPixelUnits(activity, (int) (250.0f * ratio)),
                            AdUtils.toPixelUnits(activity, 250)));
            // Clipping is off so the translated copies can draw outside the container's bounds.
            animationContainer.setClipChildren(false);

            final ImageView contentad_image1 = createAdImage(activity, imageDrawable);
            final ImageView contentad_image2 = createAdImage(activity, imageDrawable);

            animationContainer.addView(contentad_image1);
            animationContainer.addView(contentad_image2);

            rootLayout.addView(animationContainer);

            // Scrolls the two image copies side by side in an endless loop
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // With margin m and image width w: at value 0 image1 sits at -m and image2 at
                    // w + m; at value -1 the shared offset is -(2m + w), so image1 is at -(3m + w)
                    // and image2 at -m, exactly where image1 started, which makes each restart
                    // seamless. The gap between the copies stays 2m.
                    int margin = AdUtils.toPixelUnits(activity, 90);
                    float value = (float) animation.getAnimatedValue();

                    // getWidth is 0 until the view has been laid out, so early frames place both
                    // copies as if the width were zero.
                    float contentImage1_width = contentad_image1.getWidth();
                    float contentImage1_transX = (margin * 2f + contentImage1_width) * value;
                    contentad_image1.setTranslationX(contentImage1_transX - margin);

                    contentad_image2.setTranslationX(contentImage1_transX + contentImage1_width + margin);
                }
            });

            animator.start();
        }

        // Weighted spacer takes whatever height is left in the column, pushing the call-to-action
        // to the end.
        Space space =  new Space(activity);
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        spaceParams.weight = 1f;
        space.setLayoutParams(spaceParams);
        rootLayout.addView(space);

        TextView contentad_call_to_action  = createContentCallToAction(activity, rootLayout);

        // Asset views are registered before setNativeAd is called further down, the order the
        // unified native ad view expects.
        adView.setHeadlineView(contentad_headline);
        adView.setBodyView(contentad_body);
        adView.setAdvertiserView(contentad_advertiser);
        adView.setCallToActionView(contentad_call_to_action);

        // Each text is wrapped to 74 dp in pixels, measured with the view's own paint and text
        // size.
        int maxWidth = AdUtils.toPixelUnits(activity, 74);

        // A missing asset leaves its view empty rather than failing.
        if(unifiedNativeAd.getHeadline() != null) {
            contentad_headline.setText(getWidthFitString(unifiedNativeAd.getHeadline(), contentad_headline, maxWidth));
        }
        if(unifiedNativeAd.getBody() != null) {
            contentad_body.setText(getWidthFitString(unifiedNativeAd.getBody(), contentad_body, maxWidth));
        }
        if(unifiedNativeAd.getCallToAction() != null) {
            contentad_call_to_action.setText(getWidthFitString(unifiedNativeAd.getCallToAction(), contentad_call_to_action, maxWidth));
        }
        if(unifiedNativeAd.getAdvertiser() != null) {
            contentad_advertiser.setText(getWidthFitString(unifiedNativeAd.getAdvertiser(), contentad_advertiser, maxWidth));
        }

        adView.addView(rootLayout);
        // Called only after every child is in place and every asset text is set.
        adView.setNativeAd(unifiedNativeAd);

        // The ad is laid out vertically and rotated into a horizontal banner
        RelativeLayout container = new RelativeLayout(activity);
        container.setBackgroundColor(Color.WHITE);
        // The container has the real 728 by 90 dp banner size.
        container.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
        // Rotating 90 degrees about the view's center turns the 90 by 728 column into a 728 by 90
        // strip; the X shift moves it by the size difference, here 728 - 90 = 638 dp in pixels.
        adView.setRotation(90f);
        adView.setTranslationX((float)(bannerWidth - bannerHeight));
        // Clipping is disabled on both the ad view and the container so the rotated content is not
        // cut to the unrotated bounds.
        adView.setClipChildren(false);
        container.addView(adView);
        container.setClipChildren(false);

        return container;
    }


    @Override
    public boolean loadBannerAd(final Activity activity) {
        // Only tablets request an ad; other devices report failure at once. The method returns
        // true either way because the outcome arrives through the handle callbacks.
        if (isTablet()) {
            AdLoader adLoader = new AdLoader.Builder(activity, param1())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            XILog.d(TAG, "onContendAdLoaded");
                            // The built container is the view the handler receives for this ad.
                            handleAdLoaded(createAdContainer(activity, unifiedNativeAd));
                        }
                    })

                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            XILog.w(TAG, "onAdFailedToLoad: " + errorCode);
                            handleAdLoadFailed();
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();

            // When data collection is restricted, the npa extra set to 1 asks for a
            // non-personalized ad.
            if (AdHandler.shouldRestrictDataCollection()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adLoader.loadAd(new AdRequest.Builder()
                        .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build());
            } else {
                adLoader.loadAd(new AdRequest.Builder().build());
            }

        } else {
            handleAdLoadFailed();
        }

        return true;
    }

    /**
     * Wraps str into lines at most max pixels wide by putting newlines between words. Words are
     * added until the joined line exceeds max; i is then the index of the overflowing word. When i
     * lies between 1 and the word count, that word is dropped from the line and the remaining
     * words are wrapped recursively, each call consuming at least one word so the recursion ends.
     * Example: for "Shop the big sale" where only "Shop the" fits, the result is "Shop the", a
     * newline, then the wrapped rest.
     */
    private String getWidthFitString(String str, TextView text, int max) {
        Paint paint = text.getPaint();

        // Text that already fits is returned as is.
        float text_width = paint.measureText(str);

        if(text_width > max) {
            // Splits on single whitespace characters and rejoins with single spaces, so tabs or
            // newlines in the input become spaces in the wrapped lines.
            List<String> arr = Arrays.asList(str.split("\\s"));//<< 문장을 단어 배열로 분해.
            int strLen = arr.size();
            int i = 0;
            List<String> line = new ArrayList<>();//1라인 분의 문장배열저장용.
            for(i = 0; i < strLen; i++) {
                line.add(arr.get(i));
                String lineStr = TextUtils.join(" ", line);//배열을 문장으로 합침.
                float lineStr_width = paint.measureText(lineStr);
                if(lineStr_width > max) {
                    break;
                }
            }

            // If the first word alone is too wide (i is 0) or no prefix overflows (i equals the
            // word count), str is returned unchanged.
            if(i > 0 && i < strLen) {
                line.remove(line.size() - 1);
                String lineStr = TextUtils.join(" ", line);//배열을 문장으로 합침.

                List<String> _line = new ArrayList<>();
                for(int _i = i; _i < strLen; _i++) {
                    _line.add(arr.get(_i));
                }

                lineStr += "\n" + getWidthFitString(TextUtils.join(" ", _line), text, max);

                str = lineStr;
            }
        }

        return str;
    }

    @Override
    public void releaseAd() {
        // Stops the scroll before destroying the ad; both fields are nulled, so a repeated call
        // does nothing.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
}
