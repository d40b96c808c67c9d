/*
 * A data class, so beans with equal fields are equal; sizeDesc may be null.
 */
package com.bratalia.idphoto.bean

import android.util.Size

data class SizeNameBean(val name: String, val mm: String, val pxSize: Size, val sizeDesc: String?, val sizeType: SizeType)
