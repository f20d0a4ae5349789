/*
 * Holds process-wide flags driven by one shared 30-second countdown. IS_10 and IS_IS_10 turn on
 * when 20 seconds or less remain, and IS_30 turns on when the countdown finishes.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom

import android.os.CountDownTimer

class RoomChatConfig {
    companion object{
       var IS_10 = false
       var IS_IS_10 = false
       var IS_30 = false
       val timer = object : CountDownTimer(30 * 1000, 1000){
           override fun onTick(millisUntilFinished: Long) {
               if (millisUntilFinished.toInt()<= 20 * 1000 && !IS_IS_10){
                   IS_10 = true
                   IS_IS_10 = true
               }
           }

           override fun onFinish() {
               IS_30 = true
               cancel()
           }

       }
    }



}
