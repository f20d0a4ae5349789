/*
 * Declares an empty class named test with no members or behaviour.
 */
package com.beltalia.momo.module.msg

class test
