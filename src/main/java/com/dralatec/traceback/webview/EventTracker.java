/*
 * Forwards tracking events to an EventTracker2 connector after each registered
 * ConnectorEventExpander has merged extra fields into the event data. trackEvent drops labels it
 * has already seen unless forced or verbose, then sends with a probability taken from settings.
 * dispatchEvent moves two hub fields out of the data into a separate object that is passed
 * alongside it.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * トラッキング・イベントをコネクタに渡す為のヘルパー
 */
public class EventTracker {

    private EventTracker2 connector;
    private RemoteConfig settings;
    private Set<ConnectorEventExpander> expanders = new HashSet<>();

    /***
     * 既にトラッキングしたラベルを記録するセット
     */
    private Set<String> recentKeys = new HashSet<>();

    public EventTracker(EventTracker2 connector, RemoteConfig settings) {
        this.connector = connector;
        this.settings = settings;
    }

    /***
     * データをエクスパンダで拡張し、一部のキーを別オブジェクトに移してコネクタに渡す
     */
    final void dispatchEvent(String key, JSONObject data) {
        // Expansion runs first so that hub fields added by an expander are also moved out below.
        expandData(key, data);

        JSONObject hubData = new JSONObject();
        try {
            // remove returns null for an absent field, and org.json's put with a null value stores
            // nothing, so hubData only holds fields that were present.
            hubData.put(EventKeys.HUB_DATA_FIELD, data.remove(EventKeys.HUB_DATA_FIELD));
            hubData.put(EventKeys.HUB_INFO_FIELD, data.remove(EventKeys.HUB_INFO_FIELD));
        } catch (JSONException ignore) {}

        connector.dispatch(key, data, hubData);
    }

    private void expandData(String key, JSONObject data) {
        // Iterates a copy, so an addExpander call made while the loop runs does not disrupt it.
        for (ConnectorEventExpander expander :
        new HashSet<>(expanders)) {
            JSONObject expanded = expander.getDataToExpand(key, data);
            if (expanded != null) {
                JsonUtils.merge(data, expanded);
            }
        }
    }

    /***
     * イベントをトラッキングする際に呼び出されるメソッド
     * @param category イベントのカテゴリ
     * @param action イベントのアクション
     * @param label イベントのラベル
     * @param value イベントのバリュー
     */
    public final void track(String category, String action, String label, String value) {
        trackEvent(category, action, label, value, null, false);
    }

    /***
     * イベントをトラッキングするメソッド
     * @param category イベントのカテゴリ
     * @param action イベントのアクション
     * @param label ラベル
     * @param value バリュー
     * @param object 添付する追加パラメータ・データ
     * @param forceSend 既にトラッキングしたラベルでも送る場合は true
     */
    public final void trackEvent(String category, String action, String label, String value,
                                 JSONObject object, boolean forceSend ) {
        // Checking and adding under one lock means that when two threads track the same label at
        // once, only one of them gets past.
        synchronized (recentKeys) {
            if (recentKeys.contains(label) && !(forceSend || settings.isVerbose())) {
                return;
            }
            // The label is recorded before sampling, so a label skipped by sampling is not tried
            // again unless forced.
            recentKeys.add(label);
        }

        // Rate is a percentage; 100 sends every event. With a rate of 25, Math.random() * 100
        // falls below it about one time in four.
        double rate = 100.0;
        if (settings != null && !settings.isEnabled()) {
            rate = settings.getRate();
        }
        if ( Math.random() * 100.0 < rate) {
            JSONObject data = EventTracker2.buildEvent(category, action, label, value, object);
            expandData(decodeLiteral("").intern(), data);
            connector.sendEvent(decodeLiteral("").intern(), data);
        } else {
            LogUtils.LogDebug(decodeLiteral("").intern(), decodeLiteral("").intern());
        }
    }

    public final void addExpander(ConnectorEventExpander expander ){
        // Being a set, re-adding an equal expander has no effect.
        expanders.add(expander);
        return;
    }

    private static long decodeKey = 6278112880472740783L;

    // 先頭の文字をキーとして残りの文字を復号する
    private static String decodeLiteral(String literal) {
        // The first char is the key; each later char i is XORed with key * i and decodeKey and cut
        // to 16 bits, so the result is one char shorter than the input.
        char[] cLiteral = (literal != null? literal.toCharArray(): (char[]) (Object) literal);
        char charAt = cLiteral[0];

        char[] c = new char[cLiteral.length - 1];
        for (int i = 1; i < cLiteral.length; i++) {
            c[i - 1] = (char) (((char)cLiteral[i] ) ^ ((long)charAt) * ((long)i) ^ decodeKey);
        }
        return new String(c);
    }
}
