/*
 * Declares an empty class named test, with no members.
 */
package com.beltalia.momo.module.my

class test {


}
