/*
 * Checks the Firestore roles of Dispatcher, each one set by the object and number it is built
 * with. handle wires the app-check and auth providers. then either checks a transaction's reads or
 * decodes a batch get, and it invalidates credentials when auth fails.
 */
package app.dispatch

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestoreException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

import checks.AppCheckProvider
import datastore.Datastore
import document.Document
import document.SnapshotVersion
import proto.BatchResponse
import tokens.AppCheckTokenProvider
import tokens.AuthTokenProvider
import transaction.Transaction

class FirestoreTest {
    @Test
    fun handleRegistersAppCheckListener() {
        val tokens = AppCheckTokenProvider()
        val appCheck = AppCheckProvider()
        // Type 8 stores the provided source and registers the token listener on it.
        Dispatcher(tokens, 8).handle { appCheck }
        assertSame(appCheck, tokens.appCheck)
        assertEquals(listOf(tokens.tokenListener), appCheck.listeners)
        // A null source clears appCheck and registers nothing, so the earlier provider keeps
        // exactly one listener.
        Dispatcher(tokens, 8).handle { null }
        assertNull(tokens.appCheck)
        assertEquals(1, appCheck.listeners.size)
    }

    @Test
    fun handleSharesOneTokenRefresher() {
        val auth = FirebaseAuth("app")
        val first = AuthTokenProvider()
        // Type 0 stores the auth instance and adds one listener to its refresher.
        Dispatcher(first, 0).handle { auth }
        assertSame(auth, first.authProvider)
        val refresher = auth.tokenRefresher
        assertEquals(1, refresher.listenerCount)
        val second = AuthTokenProvider()
        // A second provider reuses the same refresher, which raises its count to 2; the listeners
        // stay in registration order.
        Dispatcher(second, 0).handle { auth }
        assertSame(refresher, auth.tokenRefresher)
        assertEquals(2, refresher.listenerCount)
        assertEquals(listOf(first.idTokenListener, second.idTokenListener), auth.idTokenListeners)
    }

    @Test
    fun transactionRecordsReadVersions() {
        val transaction = Transaction()
        // Type 13 records the version of each document read and returns the task it was given.
        val reads = Dispatcher(transaction, 13)
        val task = Task(listOf(Document("k1", SnapshotVersion(5), true), Document("k2", SnapshotVersion(9), false)), null)
        assertSame(task, reads.then(task))
        // The missing document k2 is recorded as NONE, not at version 9.
        assertEquals(mapOf("k1" to SnapshotVersion(5), "k2" to SnapshotVersion.NONE), transaction.readVersions)
        val changed = Task(listOf(Document("k1", SnapshotVersion(6), true)), null)
        // Seeing k1 at version 6 after 5 was recorded fails with ABORTED.
        assertEquals(FirebaseFirestoreException.Code.ABORTED, assertThrows(FirebaseFirestoreException::class.java) { reads.then(changed) }.code)
        // k2 is missing again, which maps to NONE and matches the record, so the read passes.
        reads.then(Task(listOf(Document("k2", SnapshotVersion(12), false)), null))
        // A document that is neither found nor missing raises AssertionError.
        assertThrows(AssertionError::class.java) { reads.then(Task(listOf(Document("k3", SnapshotVersion(1), null)), null)) }
        val failed = Task(null, Exception("offline"))
        // A failed task comes back unchanged and records nothing.
        assertSame(failed, reads.then(failed))
        assertEquals(setOf("k1", "k2"), transaction.readVersions.keys)
    }

    @Test
    fun batchGetDecodesOrInvalidatesCredentials() {
        val auth = AuthTokenProvider()
        val appCheck = AppCheckTokenProvider()
        val batchGet = Dispatcher(Datastore(Datastore.CallProvider(auth, appCheck)), 0)
        // A result with an update time gives a found document at that time. A null gives a missing
        // document at read time 9. The order of results is kept.
        val documents = batchGet.then(Task(BatchResponse(9, listOf("b" to 4L, "a" to null)), null)) as List<*>
        assertEquals(
            listOf(Triple("b", SnapshotVersion(4), true), Triple("a", SnapshotVersion(9), false)),
            documents.map { (it as Document).let { d -> Triple(d.key, d.version, d.isFound()) } }
        )

        val other = Exception("offline")
        // Other errors are rethrown as they are and set no forceRefresh flag.
        assertSame(other, assertThrows(Exception::class.java) { batchGet.then(Task(null, other)) })
        assertFalse(auth.forceRefresh || appCheck.forceRefresh)
        val unauthenticated = FirebaseFirestoreException("token expired", FirebaseFirestoreException.Code.UNAUTHENTICATED)
        // UNAUTHENTICATED is also rethrown, and it sets forceRefresh on both token providers.
        assertSame(unauthenticated, assertThrows(FirebaseFirestoreException::class.java) { batchGet.then(Task(null, unauthenticated)) })
        assertTrue(auth.forceRefresh && appCheck.forceRefresh)
    }
}
