/*
 * Checks whether the current process holds a permission by passing its own pid and uid.
 */
package compat

import android.content.Context
import android.os.Process

object PermissionCompat {
    /** 0 when the permission is granted. */
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}
