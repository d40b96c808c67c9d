package com.zenvivel.switchmodel.splash

/**
 * 开屏回调接口
 * <p>
 * 开屏Presenter会根据当前模式返回调用回调接口
 */
interface SplashCallback {
    /**
     * 广告开屏成功展示执行
     */
    fun onShow()

    /**
     * 开屏成功执行
     */
    fun onSuccess()

}
