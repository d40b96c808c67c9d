package com.zenvivel.switchmodel.splash

/**
 * 持有splash实例
 */
class SplashHolder {
    /**
     * 开屏持有者
     */
    var presenter: SplashPresenter? = null
}
