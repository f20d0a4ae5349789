/*
 * Inherits all push handling from MeizuPushReceiver unchanged and adds no members.
 */
package com.beltalia.momo.module.msg

import org.android.agoo.mezu.MeizuPushReceiver

class MeiZuPushReceiver :MeizuPushReceiver() {
}
