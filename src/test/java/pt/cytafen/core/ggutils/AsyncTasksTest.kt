/*
 * Runs the three async helpers one after another and records, for each finished callback, its
 * result and whether it ran on the main looper. Both listeners append to the same two lists. Each
 * waitUntil blocks until the previous task has reported before the next one starts, so the order
 * in the final assertion is the order in which the tasks were started.
 */
package pt.cytafen.core.ggutils

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pt.cytafen.core.ggutils.server.GGAsyncExecutor
import pt.cytafen.core.ggutils.server.GGAsyncTask
import pt.cytafen.core.ggutils.server.GGAsyncTaskListener
import pt.cytafen.core.ggutils.server.GGAsyncTaskListener_v2
import pt.cytafen.core.ggutils.server.GGAsyncTaskResult
import pt.cytafen.core.ggutils.server.GGAsyncTask_v2
import pt.pridaria.sardinha2030.waitUntil

@RunWith(RobolectricTestRunner::class)
class AsyncTasksTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Any?>()
    private val onMain = mutableListOf<Boolean>()

    private val listener = object : GGAsyncTaskListener {
        override fun onFinishedTask(result: String?) { onMain.add(Looper.myLooper() == Looper.getMainLooper()); results.add(result) }
        override fun updateMessage(msg: String?) {}
    }
    private val listenerV2 = object : GGAsyncTaskListener_v2 {
        override fun onFinishedTask(result: GGAsyncTaskResult?) { onMain.add(Looper.myLooper() == Looper.getMainLooper()); results.add(result!!.data) }
        override fun updateMessage(msg: String?) {}
    }

    @Test
    fun eachTaskDeliversItsResultOnTheMainThread() {
        object : GGAsyncTask(listener, ctx, false) {
            /**
             * Echoes its first argument, so passing RESULT_SUCCESS makes that constant the
             * reported status.
             */
            override fun doInBackground(vararg strings: String?) = strings[0]
        }.execute(GGAsyncTask.RESULT_SUCCESS)
        waitUntil { results.size == 1 }

        // Nothing overrides doInBackground here, so the base class's own not-implemented message
        // arrives as the result data.
        GGAsyncTask_v2(listenerV2, ctx).execute()
        waitUntil { results.size == 2 }

        object : GGAsyncExecutor(listenerV2) {
            /**
             * joinToString uses its default ", " separator, so the params "a" and "b" become "a,
             * b".
             */
            override fun backgroundTask(vararg params: String?) = GGAsyncTaskResult.newSuccessResponse(params.joinToString())
        }.axecuteAsync("a", "b")
        waitUntil { results.size == 3 }

        assertEquals(listOf(GGAsyncTask.RESULT_SUCCESS, "Method 'doInBackground' is not implemented!!", "a, b"), results)
        assertEquals(listOf(true, true, true), onMain)
    }
}
