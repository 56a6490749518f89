package com.dralatec.traceback.webview;

import android.app.AlertDialog;
import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

final class MessageDialogRunnable extends SafeRunnable {
    private Context context;
    private String message;
	private static int counterA=0;
	private static int counterB=1;
	private static char keyChar = '\u2649';

    MessageDialogRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void safeRun() {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		String title = decodeWithKey("", '\u314c', 0, "\u0000\u0000\u0000\u0000", "").intern();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
		String buttonText = decodeWithKey("", '\u4bb9', 0, "\u0000\u0000\u0000\u0000", "").intern();
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, buttonText, new DismissListener(this));
            alertDialog.show();
		int step = counterB + 41;
		counterA = step % 128;
		if (step % 2 != 0) {
			((MessageDialogRunnable) null).hashCode();
		}
	}	

	// Decodes the encoded text using the two key arrays, which are remixed for every character.
	 private static String decodeWithKey(String encoded, char xorKey, int increment, String incrementBase, String xorBase) {
		char[] xorChars = null;
		if (xorBase != null) {
			int step = counterB + 91;
			counterA = step % 128;
			xorChars = xorBase.toCharArray();
		}
		char[] incrementChars = null;
		if (incrementBase != null) {
			int step = counterA + 99;
			counterB = step % 128;
			incrementChars = incrementBase.toCharArray();
			if (step % 2 == 0) {
				int length = ((Object[]) null).length;
			}
		}
		char[] dataChars = null;
		if (encoded != null) {
			int step = counterB + 11;
			counterA = step % 128;
			dataChars = encoded.toCharArray();
		}
		char[] sChars = xorChars.clone();
		char[] tChars = incrementChars.clone();
		sChars[0] ^= xorKey;
		tChars[2] += (char) increment;

		char[] rChars = new char[dataChars.length];
		int step = counterA + 107;
		counterB = step % 128;
        for (int i = 0; i < dataChars.length; ) {
			step = counterB + 1;
			counterA = step % 128;
			Mixer.mix(sChars, tChars, i);
			if (step % 2 != 0) {
				rChars[i] = (char) ((long) (dataChars[i] | sChars[i % 2 >> 4]) - keyChar);
				i = i + 108;
			} else {
				rChars[i] = (char) ((long) (dataChars[i] ^ sChars[(i + 3) % 4]) ^ keyChar);
				i++;
			}
        }
        return new String(rChars);
    }
}
