/*
 * Checks KeevaStore's non-encrypted records in the Robolectric application context: writing,
 * overwriting, counting and mapping by a key pattern, a limited map and removal.
 */
package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeevaStoreTest {

    @Test
    public void keevaStoreMatchesKeysByPrefixPatternAndLimit() {
        KeevaStore store = new KeevaStore(RuntimeEnvironment.getApplication(), "records", "secret");
        store.putNonEncryptedValue("rec_1", "a");
        store.putNonEncryptedValue("rec_2", "b");
        // A second write to rec_2 replaces its value instead of adding a record, so two keys match
        // and rec_2 reads c.
        store.putNonEncryptedValue("rec_2", "c");
        store.putNonEncryptedValue("other", "d");

        // The rec_% pattern takes rec_1 and rec_2 and leaves out other.
        assertEquals(2, store.countNonEncrypted("rec_%"));
        assertEquals("c", store.getNonEncryptedMap("rec_%").get("rec_2"));
        // The limit of 1 caps the map at one entry, although two keys match.
        assertEquals(1, store.getNonEncryptedMapLimited("rec_%", 1).size());
        store.removeNonEncryptedValue("rec_1");
        assertNull(store.getNonEncryptedValue("rec_1"));
        assertEquals(1, store.countNonEncrypted("rec_%"));
    }
}
