/*
 * One shared instance, reached as instance from Java or through getInstance(); sizeBean stays null
 * until a screen sets it.
 */
package com.bratalia.idphoto.bean

/**
 * Holds the size chosen on the home page or the size list until the photo is saved.
 */
class CameraConfig {
    var sizeBean: SizeNameBean? = null

    companion object {
        @JvmField
        val instance = CameraConfig()

        fun getInstance() = instance
    }
}
