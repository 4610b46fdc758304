/*
 * Saves, reads and deletes one JSON record under a fixed key in the Google Play Services Block
 * Store, asking for cloud backup on save. Every operation goes through enqueue, which chains it
 * onto one shared Task so each starts only after the previous one completes. Retrieval is polled:
 * requestRetrieve hands out a new id and marks it pending, the success listener or the unavailable
 * callback records a final state through finish, and callers read it with getRetrieveState and
 * getRetrievedJson using that id.
 */
package com.obvilor.ssg4;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.blockstore.Blockstore;
import com.google.android.gms.auth.blockstore.BlockstoreClient;
import com.google.android.gms.auth.blockstore.DeleteBytesRequest;
import com.google.android.gms.auth.blockstore.RetrieveBytesRequest;
import com.google.android.gms.auth.blockstore.RetrieveBytesResponse;
import com.google.android.gms.auth.blockstore.StoreBytesData;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.obvilor.noodlenews.ObvilorGameActivity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AccountRecoveryBlockStore {
    /**
     * Builds and starts one Block Store call; a thrown exception and a failed returned Task both
     * count as unavailable in enqueue.
     */
    public interface Op {
        Task<?> run(BlockstoreClient client) throws Exception;
    }

    /**
     * State codes returned by getRetrieveState; PENDING is the only state finish will overwrite.
     */
    public static final int STATE_FOUND = 1;
    public static final int STATE_NOT_FOUND = 2;
    public static final int STATE_PENDING = 0;
    public static final int STATE_UNAVAILABLE = 3;

    private static final String KEY = "golfblitz_account";
    private static final String TAG = "nc";

    /**
     * Guards tail and the three last* fields.
     */
    private static final Object lock = new Object();
    /**
     * End of the operation chain; it starts already completed, so the first operation has nothing
     * to wait for.
     */
    private static Task<?> tail = Tasks.forResult(null);

    /**
     * Id of the newest retrieve; finish drops results for any older id and the getters hide them.
     */
    private static int lastRequestId = 0;
    private static int lastState = STATE_UNAVAILABLE;
    private static String lastJson = null;

    private AccountRecoveryBlockStore() {
    }

    /**
     * Returns null while ObvilorGameActivity.context is unset, which makes enqueue report the
     * operation as unavailable.
     */
    private static BlockstoreClient client() {
        Context context = ObvilorGameActivity.context;
        if (context == null) return null;
        return Blockstore.getClient(context.getApplicationContext());
    }

    /**
     * Stores a result at most once per request: for example, if request 3 fails after request 4
     * has started, lastRequestId is 4 and the call changes nothing; a second result for the
     * current id is also ignored because the state is no longer PENDING.
     */
    private static void finish(int requestId, int state, String json) {
        synchronized (lock) {
            if (requestId != lastRequestId) return;
            if (lastState != STATE_PENDING) return;
            lastState = state;
            lastJson = json;
        }
    }

    // Operations run one after another on a shared task chain.
    private static void enqueue(final String tag, final Op op, final Runnable onUnavailable) {
        // Without a client the operation never joins the chain and onUnavailable runs at once on
        // the calling thread.
        final BlockstoreClient client = client();
        if (client == null) {
            Log.i(TAG, "[AccountRecovery] block store: no context for " + tag);
            if (onUnavailable != null) onUnavailable.run();
            return;
        }
        // Reading and replacing tail under the lock keeps two callers from appending to the same
        // predecessor and running in either order.
        synchronized (lock) {
            // continueWithTask runs after the previous link finishes whatever its outcome, so one
            // failure does not stall later operations.
            tail = tail.continueWithTask(t -> {
                final Task<?> opTask;
                try {
                    opTask = op.run(client);
                } catch (Throwable e) {
                    Log.i(TAG,"[AccountRecovery] block store " + tag + " failed: " + e);
                    if (onUnavailable != null) onUnavailable.run();
                    return Tasks.forResult(null);
                }
                // The link waits for the Block Store Task itself; continueWith turns a failure
                // into a null result after calling onUnavailable, so the chain never ends in a
                // failed Task.
                return opTask.continueWith(v -> {
                    if (!v.isSuccessful()) {
                        Log.i(TAG,"[AccountRecovery] block store " + tag + " failed: " + v.getException());
                        if (onUnavailable != null) onUnavailable.run();
                    }
                    return null;
                });
            });
        }
    }

    /**
     * A null json throws inside the Op, which enqueue catches; with no onUnavailable, store
     * failures are only logged.
     */
    public static void store(String json) {
        enqueue("store", client -> {
                Preconditions.checkNotEmpty(KEY, "key cannot be null or empty");
                byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                return client
                        .storeBytes(new StoreBytesData.Builder().setBytes(bytes).setKey(KEY).setShouldBackupToCloud(true).build())
                        .addOnSuccessListener(v -> Log.i(TAG,"[AccountRecovery] block store record saved"));
            },
                null);
    }

    /**
     * Bumping the id and resetting to PENDING under the lock before enqueueing means a request
     * still in flight can no longer write its result.
     */
    public static int requestRetrieve() {
        final int requestId;
        synchronized (lock) {
            requestId = ++lastRequestId;
            lastState = STATE_PENDING;
            lastJson = null;
        }
        enqueue("retrieve", client -> {
                List<String> keys = Collections.singletonList(KEY);
                Preconditions.checkNotNull(keys, "Keys cannot be set to null");
                return client
                        .retrieveBytes(new RetrieveBytesRequest.Builder().setKeys(keys).setRetrieveAll(false).build())
                        .addOnSuccessListener(response -> parseRetrieveResult(requestId, response));
            },
                () -> finish(requestId, STATE_UNAVAILABLE, null));
        return requestId;
    }

    /**
     * A missing entry, null bytes or an empty array all give STATE_NOT_FOUND; otherwise the bytes
     * are decoded as UTF-8 and stored as STATE_FOUND.
     */
    private static void parseRetrieveResult(int requestId, RetrieveBytesResponse response) {
        Map<String, RetrieveBytesResponse.BlockstoreData> map = Collections.unmodifiableMap(response.getBlockstoreDataMap());
        RetrieveBytesResponse.BlockstoreData block = map != null ? map.get(KEY) : null;
        byte[] data = block != null ? block.getBytes() : null;
        if (data == null || data.length == 0) {
            finish(requestId, STATE_NOT_FOUND, null);
            return;
        }
        finish(requestId, STATE_FOUND, new String(data, StandardCharsets.UTF_8));
    }

    /**
     * An older or never issued id reads as STATE_UNAVAILABLE, so a poller holding a superseded id
     * stops waiting.
     */
    public static int getRetrieveState(int requestId) {
        synchronized (lock) {
            return requestId == lastRequestId ? lastState : STATE_UNAVAILABLE;
        }
    }

    /**
     * Non-null only while the id is current and its state is FOUND, since every other path stores
     * null.
     */
    public static String getRetrievedJson(int requestId) {
        synchronized (lock) {
            return requestId == lastRequestId ? lastJson : null;
        }
    }

    /**
     * Removes only the record under KEY; the retrieve state is left as is, so JSON already
     * retrieved stays readable.
     */
    public static void clear() {
        enqueue("clear", client -> {
                List<String> keys = Collections.singletonList(KEY);
                Preconditions.checkNotNull(keys, "Keys cannot be set to null");
                return client
                        .deleteBytes(new DeleteBytesRequest.Builder().setKeys(keys).setDeleteAll(false).build())
                        .addOnSuccessListener(v -> Log.i(TAG,"[AccountRecovery] block store record cleared"));
            },
                null);
    }
}
