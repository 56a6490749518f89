/*
 * Shows a full-screen privacy consent screen with a title, an explanation and two actions, and
 * records the user's answer through AdHandler. onCreate builds one vertical layout, choosing
 * portrait or landscape sizes from the orientation at that moment. Accept clears the
 * data-collection restriction and dismisses the dialog. Learn more swaps the content for a WebView
 * of the policy page, and the inLearnMore flag lets Back return to the saved root layout instead
 * of closing. Simply constructing the dialog marks the user as subject to GDPR, before it is shown
 * or answered.
 */
package com.xi.adhandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xi.ad.utils.AdUtils;
import com.xi.adhandler.util.XILog;

public class GdprDialog extends Dialog {

    private static final String TAG = "GdprDialog";
    /**
     * The Activity passed to the constructor; it is used both to create every child view and to
     * read the current orientation.
     */
    private Activity mContext;
    /**
     * Built once in initViews and kept so onBackPressed can restore it after the WebView replaced
     * it, without rebuilding the views.
     */
    private LinearLayout mRootLayout;

    // Back only leaves the policy page; the consent screen itself stays open.
    @Override
    public void onBackPressed() {
        // onBackPressed does not call super, so Back never dismisses the dialog; on the main
        // screen it does nothing, and from the policy page it restores the root layout.
        if (inLearnMore) {
            setContentView(mRootLayout);
            inLearnMore = false;
        }
    }

    public interface UserChoiceListener {
        void onUserChoiceReady(boolean needToRestrict);
    }

    /**
     * Padding constants go through AdUtils.toPixelUnits before use, while text sizes are applied
     * directly as sp values through TypedValue.COMPLEX_UNIT_SP.
     */
    private final static int TITLE_TEXTSIZE_PORTRAIT = 20;
    private final static int TITLE_PAD_PORTRAIT = 15;
    private final static int TITLE_PAD_LANDSCAPE = 15;
    private final static int TITLE_TEXTSIZE_LANDSCAPE = 18;
    private final static int CONTENT_PAD_PORTRAIT = 20;
    private final static int CONTENT_PAD_LANDSCAPE = 15;
    private final static int AGREE_BUTTON_PADDING_PORTRAIT= 13;
    private static final int CONTENT_LINE_SPACING = 5;
    private static final int CONTENT_PAD_TOP_PORTRAIT = 30;
    private static final int CONTENT_PAD_TOP_LANDSCAPE = 25;
    private static final int BUTTON_TEXTSIZE = 16;
    private static final int CONTENT_TEXTSIZE = 16;
    private static final int AGREE_BUTTON_PADDING_LANDSCAPE = 9;
    private static final int REJECT_BUTTON_PADDING_TOP_PORTRAIT = 20;
    private static final int REJECT_BUTTON_PADDING_BOTTOM = 23;
    private static final int REJECT_BUTTON_PADDING_TOP_LANDSCAPE = 20;

    public GdprDialog(Activity context) {
        // The fullscreen no-title theme makes the dialog cover the whole Activity. The GDPR flag
        // is set here, so creating the dialog is enough to mark the user as subject to GDPR,
        // whatever they later choose.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        AdHandler.setSubjectToGdpr(true);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        initViews();
    }

    private void initViews() {
        mRootLayout = new LinearLayout(mContext);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams currentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mRootLayout.setBackgroundColor(Color.WHITE);
        mRootLayout.setLayoutParams(currentParams);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The orientation is read only once, when onCreate runs, and that choice fixes every size
        // and padding used by the views built afterwards.
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscape(childParams);
        } else {
            initPortrait(childParams);
        }
    }

    private void initLandscape(LinearLayout.LayoutParams childParams) {
        // The order of the addView calls sets the order on screen from top to bottom: title,
        // agreement text, Accept, then Learn more.
        addTitleTextView(mContext, mRootLayout, childParams, true);
        addMainText(mContext, mRootLayout, childParams, true);
        addAgreeButton(mContext, mRootLayout, true);
        addLearnMoreButton(mContext, mRootLayout, true);
        setContentView(mRootLayout);
    }

    private void initPortrait(LinearLayout.LayoutParams childParams) {
        addTitleTextView(mContext, mRootLayout, childParams, false);
        addMainText(mContext, mRootLayout, childParams, false);
        addAgreeButton(mContext, mRootLayout, false);
        addLearnMoreButton(mContext, mRootLayout, false);
        setContentView(mRootLayout);
    }

    private void addTitleTextView(final Activity context, final LinearLayout layout,
                                  final LinearLayout.LayoutParams childParams, boolean isLandscape) {
        TextView title = new TextView(context);
        final int titlePadding = AdUtils.toPixelUnits(context,
                isLandscape? TITLE_PAD_LANDSCAPE:TITLE_PAD_PORTRAIT);
        int titleTextSize = isLandscape? TITLE_TEXTSIZE_LANDSCAPE:TITLE_TEXTSIZE_PORTRAIT;
        title.setPadding(titlePadding,titlePadding,titlePadding,titlePadding);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(ZIMAD_ORANGE);
        title.setText("Privacy Policy");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleTextSize);
        title.setLayoutParams(childParams);
        layout.addView(title);
    }

    private void addMainText(final Activity context, final LinearLayout layout,
                             final LinearLayout.LayoutParams childParams, boolean isLandscape) {
        TextView agreementText = new TextView(context);
        String agreeMsg = "By choosing Accept, I agree with the Privacy Policy.\nIt explains how your data is processed along with your rights over that data.";
        agreementText.setText(agreeMsg);
        agreementText.setVerticalScrollBarEnabled(true);
        // A height of 0 with weight 1 makes the text take all the vertical space left after the
        // title and buttons, which keeps the two buttons at the bottom of the screen.
        LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        textlp.weight = 1;
        agreementText.setLayoutParams(textlp);
        agreementText.setTextColor(Color.BLACK);
        agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CONTENT_TEXTSIZE);
        final int contentPad = AdUtils.toPixelUnits(context,
                isLandscape? CONTENT_PAD_LANDSCAPE:CONTENT_PAD_PORTRAIT);
        final int topPad = AdUtils.toPixelUnits(context,
                isLandscape? CONTENT_PAD_TOP_LANDSCAPE:CONTENT_PAD_TOP_PORTRAIT);
        // The fourth argument is the bottom padding. In portrait this gives 20 units on the left,
        // top and right and 30 units below the text, just above Accept; landscape uses 15 and 25.
        agreementText.setPadding(contentPad, contentPad, contentPad, topPad);
        // The first argument adds 5 pixels between lines, and the multiplier of 1 leaves the
        // normal line height unchanged.
        agreementText.setLineSpacing(CONTENT_LINE_SPACING,1);
        layout.addView(agreementText);
    }
    private void addAgreeButton(final Activity context, final LinearLayout layout, boolean isLandscape) {
        Button agreeButton = new Button(context);
        agreeButton.setText("Accept");
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setBackgroundColor(ZIMAD_ORANGE);
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, BUTTON_TEXTSIZE);
        LinearLayout.LayoutParams agreeLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int buttonPadding = AdUtils.toPixelUnits(context,
                isLandscape? AGREE_BUTTON_PADDING_LANDSCAPE:AGREE_BUTTON_PADDING_PORTRAIT);
        // Only vertical padding is set: 13 units in portrait and 9 in landscape. The button still
        // fills the width.
        agreeButton.setPadding(0,buttonPadding,0,buttonPadding);
        agreeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XILog.d(TAG, "GDPR accepted");
                // This is the only place the dialog clears the restriction. Dismissing without
                // Accept leaves AdHandler's restriction setting as it already was.
                AdHandler.setRestrictDataCollection(false);
                dismiss();
            }
        });
        layout.addView(agreeButton);
    }

    private static final int ZIMAD_ORANGE = Color.rgb(255, 127, 3);
    /**
     * True while the policy WebView is the content view; set by the Learn more click and cleared
     * by onBackPressed.
     */
    private boolean inLearnMore = false;
    private void addLearnMoreButton(final Activity context, final LinearLayout layout, boolean isLandscape) {
        TextView learnMoreButton = new TextView(context);
        learnMoreButton.setText("Learn more");
        learnMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, BUTTON_TEXTSIZE);
        learnMoreButton.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams rejectLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top and bottom padding come from the portrait constants in both orientations: 20
        // units above the text and 23 below it.
        learnMoreButton.setPadding(0,
                AdUtils.toPixelUnits(context, REJECT_BUTTON_PADDING_TOP_PORTRAIT),
                0,AdUtils.toPixelUnits(context, REJECT_BUTTON_PADDING_BOTTOM));
        rejectLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        learnMoreButton.setLayoutParams(rejectLayoutParams);
        layout.addView(learnMoreButton);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new WebView, so opening the policy several times builds a
                // fresh page each time rather than reusing one.
                WebView wv = new WebView(context);
                wv.loadUrl("https://company.example/policy/");
                // The flag is set before the content is swapped so a Back press right after the
                // click returns to the root layout.
                inLearnMore = true;
                setContentView(wv);
            }
        };
        learnMoreButton.setOnClickListener(clickListener);
    }
}
