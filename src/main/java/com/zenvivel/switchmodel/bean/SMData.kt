/*
 * Holds one entry of the switch-model response list.
 */
package com.zenvivel.switchmodel.bean

data class SMData(
    var adIsOpen:Boolean,
    var uadActionKey:String,
    var uadActionDescription:String,
    var uadIntervalSeconds:Int,
    var uadSdkSort:String) // 平台优先级
