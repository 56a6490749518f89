// Stand-in for the OpenX ad SDK's AdViewManager (an ad service, not rebuilt): a load gives the AdView a placeholder
// creative at once (a page in a WebView, or a VAST ad whose url is taken as given), shown per stand-ins.md.
package com.elrilor.view.plugplay.views;

import android.content.Context;
import android.view.View;

import com.elrilor.view.plugplay.errors.AdException;
import com.elrilor.view.plugplay.loading.AdLoadManager;
import com.elrilor.view.plugplay.loading.OxTransaction;
import com.elrilor.view.plugplay.models.AbstractCreative;
import com.elrilor.view.plugplay.models.AdConfiguration;
import com.elrilor.view.plugplay.models.CreativeModel;
import com.elrilor.view.plugplay.models.HTMLCreative;
import com.elrilor.view.plugplay.networking.parameters.UserParameters;
import com.elrilor.view.plugplay.video.VideoCreativeModel;
import com.elrilor.view.plugplay.video.VideoCreativeProtocol;
import com.elrilor.view.plugplay.video.VideoCreativeView;
import com.elrilor.view.plugplay.views.webview.OpenXWebViewBanner;
import com.elrilor.view.plugplay.views.webview.WebViewBanner;
import com.elrilor.view.plugplay.views.webview.WebViewBase;
import com.elrilor.view.plugplay.views.webview.WebViewInterstitial;

import standin.AdStandIn;

/**
 * A load asks AdStandIn for the VAST url or the auid, builds a placeholder creative on success and
 * shows it when autoDisplayOnLoad is set. Banners go straight to the listener, while interstitial
 * and video creatives go full screen through AdStandIn. On close the creative is dropped, so a
 * later show() does nothing until the next load. Video completion is reported only at that close,
 * and the constructor's AdView argument is not kept.
 */
public class AdViewManager {
    private static final String NETWORK = "OpenX";
    private static final String PLACEHOLDER_HTML = "<html><body style=\"margin:0;background:#1E5AA8;color:#FFFFFF;"
            + "text-align:center\">" + NETWORK + " ad</body></html>";

    public String auid;
    public String vastUrl;
    public String domain;
    public AdConfiguration.AdUnitIdentifierType adUnitIdentifierType;
    public boolean autoDisplayOnLoad = true;
    public UserParameters userParameters;
    public AdLoadManager adLoadManager = new AdLoadManager();

    private final Context context;
    private final AdViewManagerListener listener;
    private AbstractCreative creative;

    public AdViewManager(Context context, AdViewManagerListener listener, AdView adView) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        final String id = isVideo() ? vastUrl : auid;
        AdStandIn.load(id, () -> {
            creative = isVideo() ? createVideoCreative() : createHtmlCreative();
            listener.adLoaded(new OxTransaction());
            if (autoDisplayOnLoad) {
                show();
            }
        }, () -> listener.failedToLoad(new AdException("No fill", "no ad for " + id)));
    }

    public void show() {
        final AbstractCreative shown = creative;
        if (shown == null) {
            return;
        }
        if (!isVideo() && adUnitIdentifierType != AdConfiguration.AdUnitIdentifierType.INTERSTITIAL) {
            listener.creativeReadyForImmediateDisplay(shown);
            return;
        }
        AdStandIn.showFullScreen(context, NETWORK, () -> listener.creativeReadyForImmediateDisplay(shown),
                () -> listener.creativeWasClicked(shown, null), () -> {
                    if (isVideo()) {
                        listener.adCompleted();
                    }
                    cleanupCurrentTransaction();
                    listener.creativeInterstitialDidClose(shown);
                });
    }

    public void hide(AbstractCreative creative) {
        listener.removeCreativeFromDisplay(creative);
    }

    public void setAdVisibility(int visibility) {
    }

    public void cleanupCurrentTransaction() {
        creative = null;
    }

    public void destroy() {
        cleanupCurrentTransaction();
    }

    private boolean isVideo() {
        return adUnitIdentifierType == AdConfiguration.AdUnitIdentifierType.VAST;
    }

    private AbstractCreative createHtmlCreative() {
        boolean banner = adUnitIdentifierType != AdConfiguration.AdUnitIdentifierType.INTERSTITIAL;
        WebViewBase webView = banner ? new WebViewBanner(context) : new WebViewInterstitial(context);
        webView.loadData(PLACEHOLDER_HTML, "text/html", "UTF-8");
        webView.mraidListener = this;
        View view = banner ? new OpenXWebViewBanner(context, webView) : webView;
        final HTMLCreative html = new HTMLCreative(view, new CreativeModel());
        html.setCreativeViewListener(this);
        view.setOnClickListener(v -> listener.creativeWasClicked(html, null));
        return html;
    }

    private AbstractCreative createVideoCreative() {
        AbstractCreative video = new VideoCreative(new VideoCreativeModel());
        video.view = new VideoCreativeView(context, video);
        video.setCreativeViewListener(this);
        return video;
    }

    private static final class VideoCreative extends AbstractCreative implements VideoCreativeProtocol {
        VideoCreative(CreativeModel model) {
            super(null, model);
        }
    }
}
