package com.bratalia.idphoto.bean

import android.graphics.Bitmap
import android.os.Binder

/**
 * Carries the photo and its background type from the editor to the preview in one extra.
 */
class ImageBinder(val bitmap: Bitmap, val bgType: ImageBgType) : Binder()
