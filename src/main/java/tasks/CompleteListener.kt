/*
 * Closes the camera frame once its scan task finishes, whether the task succeeded or failed.
 */
package tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import app.dispatch.ImageFrame

class CompleteListener(private val frame: ImageFrame, type: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        frame.close()
    }
}
