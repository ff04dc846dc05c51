// Stand-in for the vision library's named event logger.
package com.google.android.gms.internal.mlkit_vision_common

class zzms private constructor(@JvmField val name: String) {
    companion object {
        fun zzb(name: String) = zzms(name)
    }
}
