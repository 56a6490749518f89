// Stand-in for the Tapjoy SDK's TJAdUnitActivity (an ad service, not rebuilt): the activity of a placement's content
// (the stand-in ads show a dialog instead).
package com.tapjoy;

import android.app.Activity;

public class TJAdUnitActivity extends Activity {
    private TJPlacementData mPlacementData;
}
