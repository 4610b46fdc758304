/*
 * Runs AccountRecoveryBlockStore against a Block Store client whose tasks all fail. The tests
 * check that a failed store is logged and does not stop later work, that a retrieve id is pending
 * until its task fails, that only the newest id is tracked, that clear runs after the earlier
 * retrieve, and that with no context a retrieve fails at once.
 */
package com.obvilor.ssg4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvilor.noodlenews.ObvilorGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** No Play services here: the real Block Store client's tasks fail (API unavailable). */
@RunWith(RobolectricTestRunner.class)
public class BlockStoreTest {

    @Test
    public void failedStoreIsLoggedAndDoesNotBlockTheNextOperation() throws Exception {
        Launch.launch(null).setup();

        AccountRecoveryBlockStore.store("{\"player\":1}");
        // This retrieve is issued after the failing store, yet it still resolves, which shows the
        // failure did not block it.
        int id = AccountRecoveryBlockStore.requestRetrieve();

        Heard.await(() -> AccountRecoveryBlockStore.getRetrieveState(id) == AccountRecoveryBlockStore.STATE_UNAVAILABLE);
        // The first message under nc is the store failure, with the reason appended after the
        // colon.
        assertTrue(Heard.by("nc").get(0).startsWith("[AccountRecovery] block store store failed: "));
    }

    @Test
    public void retrieveIsPendingThenUnavailableAndOnlyTheLatestIdCounts() throws Exception {
        Launch.launch(null).setup();

        int older = AccountRecoveryBlockStore.requestRetrieve();
        int id = AccountRecoveryBlockStore.requestRetrieve();
        // A newer request makes the older id report unavailable at once, while the newer id stays
        // pending until its task fails.
        assertEquals(AccountRecoveryBlockStore.STATE_UNAVAILABLE, AccountRecoveryBlockStore.getRetrieveState(older));
        assertEquals(AccountRecoveryBlockStore.STATE_PENDING, AccountRecoveryBlockStore.getRetrieveState(id));

        Heard.await(() -> AccountRecoveryBlockStore.getRetrieveState(id) == AccountRecoveryBlockStore.STATE_UNAVAILABLE);
        // A failed retrieve leaves no JSON for its id.
        assertNull(AccountRecoveryBlockStore.getRetrievedJson(id));
    }

    @Test
    public void clearIsQueuedAndLeavesTheRetrieveStateAlone() throws Exception {
        Launch.launch(null).setup();
        int id = AccountRecoveryBlockStore.requestRetrieve();

        AccountRecoveryBlockStore.clear();
        // Right after clear, the retrieve is still pending, so clear does not touch the retrieve
        // state.
        assertEquals(AccountRecoveryBlockStore.STATE_PENDING, AccountRecoveryBlockStore.getRetrieveState(id));

        Heard.await(() -> Heard.logged("[AccountRecovery] block store clear failed: "));
        // By the time clear's failure is logged, the earlier retrieve has already resolved, so the
        // operations ran in the order they were requested.
        assertEquals(AccountRecoveryBlockStore.STATE_UNAVAILABLE, AccountRecoveryBlockStore.getRetrieveState(id));
    }

    @Test
    public void withoutContextRetrieveIsUnavailableAtOnce() {
        // With no context, no task is started and the id is unavailable without waiting.
        ObvilorGameActivity.context = null;

        int id = AccountRecoveryBlockStore.requestRetrieve();

        assertEquals(AccountRecoveryBlockStore.STATE_UNAVAILABLE, AccountRecoveryBlockStore.getRetrieveState(id));
        assertTrue(Heard.logged("[AccountRecovery] block store: no context for retrieve"));
    }
}
