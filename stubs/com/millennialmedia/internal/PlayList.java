// Stand-in for the Millennial Media SDK's PlayList (an ad service, not rebuilt): a placement's ad items and the
// index of the next one.
package com.millennialmedia.internal;

import java.util.List;

public class PlayList {
    private int mItemIndex;
    private List<Object> mItems;
}
