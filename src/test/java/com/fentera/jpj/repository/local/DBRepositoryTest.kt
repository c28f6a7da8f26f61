/*
 * Tests DBRepository against a fresh in-memory Room database for each test, covering genealogies
 * saved again, the default genealogy and the saved login users. setUp builds the database and gets
 * the repository with an executor that runs every task at once on the calling thread, so each
 * repository callback fires before the call returns. The `load` helper depends on that to read
 * results without waiting. tearDown settles TestBackend, closes the database and resets
 * TestBackend, so the next test starts from the same state.
 */
package com.fentera.jpj.repository.local

import androidx.room.Room
import com.fentera.jpj.TestBackend
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.MemberRelationDaoBean
import com.fentera.jpj.repository.entity.UserDaoBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor

/** What the local store keeps: genealogies saved again, the default genealogy, the saved login users. */
@RunWith(RobolectricTestRunner::class)
class DBRepositoryTest {
    private lateinit var db: AppDatabase
    private lateinit var repository: DBRepository

    @Before
    fun setUp() {
        // TestBackend is reset both here and in tearDown, so no test sees state left by another.
        TestBackend.freshRepository()
        // Main-thread queries must be allowed because the inline executor runs every query on the
        // test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        // One executor serves both slots, so disk work and result delivery both run inline and in
        // order.
        val direct = Executor { it.run() }
        repository = DBRepository.getInstance(db, AppExecutors(direct, direct))
    }

    @After
    fun tearDown() {
        TestBackend.settle()
        db.close()
        TestBackend.freshRepository()
    }

    /**
     * The lambda only stores the value, so a result exists only when the callback ran during
     * `call`. If it never ran, or passed null, `load` returns null.
     */
    private fun <T> load(call: (DataCallback<T>) -> Unit): T? {
        var result: T? = null
        call(DataCallback { result = it })
        return result
    }

    /**
     * The `!!` fails the test at once if no list was delivered.
     */
    private fun genealogies() = load<List<GenealogyDaoBean>> { repository.loadGenealogies(it) }!!

    /**
     * A genealogy counts as default when `currentDisplay` is 1. Returning every flagged guid lets
     * an assertion prove that exactly one is flagged.
     */
    private fun defaults() = genealogies().filter { it.currentDisplay == 1 }.map { it.guid }

    // --- genealogies saved again

    @Test
    fun savingAgainKeepsTheLocallyChosenCentreMember() {
        repository.saveGenealogies(listOf(GenealogyDaoBean(guid = "g1", ownCenterMemberGuid = "m1"),
            GenealogyDaoBean(guid = "g2", ownCenterMemberGuid = "m2")))
        // The second save clears first, gives g1 no centre member and gives g2 the member m9. The
        // test expects g1 to keep m1 and g2 to take m9, so an incoming value replaces the stored
        // one only when it is set.
        repository.saveGenealogies(listOf(GenealogyDaoBean(guid = "g1"),
            GenealogyDaoBean(guid = "g2", ownCenterMemberGuid = "m9")), clearBefore = true)

        assertEquals(mapOf("g1" to "m1", "g2" to "m9"), genealogies().associate { it.guid to it.ownCenterMemberGuid })
    }

    @Test
    fun firstSaveMakesTheFirstGenealogyTheDefault() {
        // Neither genealogy is flagged, and the test expects g1, the first in the list, to become
        // the one default.
        repository.saveGenealogies(listOf(GenealogyDaoBean(guid = "g1"), GenealogyDaoBean(guid = "g2")))

        assertEquals(listOf("g1"), defaults())
        assertEquals("g1", load<GenealogyDaoBean> { repository.loadCurrentGenealogy(it) }?.guid)
    }

    @Test
    fun savingAgainWithoutADefaultKeepsTheStoredOne() {
        repository.saveGenealogies(listOf(GenealogyDaoBean(guid = "g1"), GenealogyDaoBean(guid = "g2", currentDisplay = 1)))
        // The incoming list flags nothing, so the flag stored earlier on g2 must survive the
        // clearing save.
        repository.saveGenealogies(listOf(GenealogyDaoBean(guid = "g1"), GenealogyDaoBean(guid = "g2")), clearBefore = true)

        assertEquals(listOf("g2"), defaults())
    }

    // --- switching the default genealogy

    @Test
    fun switchingTheDefaultFlagsOnlyTheChosenGenealogyAndClearsTheTree() {
        repository.saveGenealogies(listOf(GenealogyDaoBean(guid = "g1"), GenealogyDaoBean(guid = "g2"), GenealogyDaoBean(guid = "g3")))
        repository.saveMembers(listOf(MemberDaoBean(guid = "m1", genealogyGuids = "g1")))
        // A member and a relation in g1 give the switch something to remove.
        repository.saveMemberRelations(listOf(MemberRelationDaoBean(guid = "r1", genealogyGuid = "g1", memberGuid = "m1")))
        var called = false

        // The callback takes no value, so `called` only shows that it ran.
        repository.setDefaultGenealogy("g2", DataCallback { called = true })

        assertTrue(called)
        assertEquals(listOf("g2"), defaults())
        // The test expects the switch to delete all members and all relations, not only those of
        // the new default.
        assertEquals(0, load<Int> { repository.countMembers(it) })
        assertTrue(load<List<MemberRelationDaoBean>> { repository.loadMemberRelations("g1", it) }!!.isEmpty())
    }

    // --- saved login users

    @Test
    fun savedUsersAreListedForLoginAndTheLoggedInOneIsCurrent() {
        // The test expects users to be listed in the order they were saved, with only u2 flagged
        // as current.
        repository.saveUsers(UserDaoBean(guid = "u1", mobile = "13800000001"),
            UserDaoBean(guid = "u2", mobile = "13800000002", currentLoginUser = 1))

        assertEquals(listOf("13800000001", "13800000002"), load<List<UserDaoBean>> { repository.loadUsers(it) }!!.map { it.mobile })
        assertEquals("u2", load<UserDaoBean> { repository.loadCurrentUser(it) }?.guid)
    }

    @Test
    fun savingAKnownUserReplacesItAndLoggingOutLeavesNoCurrentUser() {
        repository.insertUser(UserDaoBean(guid = "u1", mobile = "13800000001", currentLoginUser = 1))
        // Inserting the same guid again must replace the row, leaving one user with the new
        // mobile.
        repository.insertUser(UserDaoBean(guid = "u1", mobile = "13800000009", currentLoginUser = 1))
        assertEquals(listOf("13800000009"), load<List<UserDaoBean>> { repository.loadUsers(it) }!!.map { it.mobile })

        // Setting `currentLoginUser` to 0 logs the user out but keeps the row for the login list.
        repository.updateUser(UserDaoBean(guid = "u1", mobile = "13800000009", currentLoginUser = 0))

        assertNull(load<UserDaoBean> { repository.loadCurrentUser(it) })
        assertEquals(1, load<List<UserDaoBean>> { repository.loadUsers(it) }!!.size)
    }
}
