/*
 * The three background colours; the editor holds passport photos to WHITE.
 */
package com.bratalia.idphoto.bean

enum class ImageBgType {
    WHITE, RED, BLUE
}
