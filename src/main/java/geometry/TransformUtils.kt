package geometry

import android.graphics.RectF

object TransformUtils {
    @JvmField
    val unitRect = RectF(0f, 0f, 1f, 1f)
}
