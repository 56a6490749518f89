// Stand-in helper shared by the ad-network stand-ins in stubs/ (no SDK's code): loads, banners and full-screen ads
// that every stand-in answers alike, on the main looper, with no network traffic and no threads of its own.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdStandIn {
    private static final int BANNER_COLOR = Color.rgb(0x1E, 0x5A, 0xA8);
    private static final int FULL_SCREEN_COLOR = Color.rgb(0x20, 0x20, 0x20);
    private static final int CLOSE_COLOR = Color.rgb(0xC6, 0x28, 0x28);

    private AdStandIn() {
    }

    /** Runs r on the main looper, after the caller returns. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Whether an ad unit, placement, zone or slot id can fill: it is non-empty. */
    public static boolean fills(String id) {
        return !TextUtils.isEmpty(id);
    }

    /** A load: posts onLoaded when id fills, else onNoFill. */
    public static void load(String id, Runnable onLoaded, Runnable onNoFill) {
        post(fills(id) ? onLoaded : onNoFill);
    }

    /** Fills a banner view with one solid placeholder showing the network's name; a tap on it runs onClick. */
    public static void fillBanner(ViewGroup banner, String network, Runnable onClick) {
        TextView label = label(banner.getContext(), network + " ad", BANNER_COLOR);
        banner.removeAllViews();
        banner.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        label.setOnClickListener(v -> onClick.run());
    }

    /**
     * Shows a full-screen ad: a Dialog with the network's name and a Close button. Opening runs onShown, a tap on its
     * body runs onClick, Close dismisses it and runs onClose (a rewarded ad reports its reward there first).
     */
    public static Dialog showFullScreen(Context context, String network, Runnable onShown, Runnable onClick,
                                        Runnable onClose) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView body = label(context, network + " ad", FULL_SCREEN_COLOR);
        body.setOnClickListener(v -> onClick.run());
        layout.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(CLOSE_COLOR);
        close.setOnClickListener(v -> {
            dialog.dismiss();
            onClose.run();
        });
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        onShown.run();
        return dialog;
    }

    private static TextView label(Context context, String text, int color) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(color);
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
