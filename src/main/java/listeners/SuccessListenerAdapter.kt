/*
 * Lets the success callback of a scan Task pass its decoded texts straight to a
 * ScanSuccessHandler.
 */
package listeners

import com.google.android.gms.tasks.OnSuccessListener

import scanner.ScanSuccessHandler

class SuccessListenerAdapter(private val handler: ScanSuccessHandler, type: Int) : OnSuccessListener<List<String>> {
    override fun onSuccess(result: List<String>) {
        handler.onSuccess(result)
    }
}
