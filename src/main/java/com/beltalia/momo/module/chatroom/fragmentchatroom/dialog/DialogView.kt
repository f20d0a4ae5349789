/*
 * Groups the chat room's dialog helpers for one FragmentCR: the constructor builds each helper
 * once, and each public method forwards to one of them, so the same helper instance serves every
 * call. Callers need only this object, while fragment data such as maiStatus is read at call time.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR

class DialogView(var fragment: FragmentCR) {

    private var dialogViewHolding: DialogViewHolding? = null
    private var dialogViewQueue: DialogViewQueue? = null
    public var userCardDialog: UserCardIDialog? = null
    private var roomFunctionDialog:RoomFunctionDialog? = null
    public var faceDialog:FaceDialog? = null
    public var reportDialog:ReportDialog? = null
    init {
        dialogViewHolding = DialogViewHolding(fragment)
        dialogViewQueue = DialogViewQueue(fragment)
        userCardDialog = UserCardIDialog(fragment)
        roomFunctionDialog = RoomFunctionDialog(fragment)
        faceDialog = FaceDialog(fragment)
        // fragment.activity is lateinit, so this throws when built before FragmentCR.setAc has run.
        reportDialog = ReportDialog(fragment.activity)

    }

    fun holding(pos: String) {
        dialogViewHolding?.holdingDialog(pos)
    }

    fun queue(){
        dialogViewQueue?.show()
    }

    fun updateQueue(){
        dialogViewQueue?.setQueueData()
    }

    fun userCard(userId:String,type:Int,position:Int,userName:String){
        userCardDialog?.UserCardIDialog(userId,type,position,userName)
    }

    fun roomFunction(){
        // fragment.maiStatus is read each time the menu is requested, not when this object is
        // built, so it reflects the fragment's current value.
        roomFunctionDialog?.RoomFunctionDialog(fragment.maiStatus)
    }

    fun report(typeid:String,userId: String,userName: String){
        reportDialog?.ReportDialog(typeid,userId,userName)
    }

    fun showFace(){
        faceDialog?.FaceDialog()
    }
}
