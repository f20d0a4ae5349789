/*
 * Groups nullable lists of ImMessage and MessageModule entries with a nullable count stored as a
 * string.
 */
package com.beltalia.momo.entity

import java.util.ArrayList

data class MessageBase(val im_list: ArrayList<ImMessage>?, val module_list: ArrayList<MessageModule>?, val msg_count: String?)
