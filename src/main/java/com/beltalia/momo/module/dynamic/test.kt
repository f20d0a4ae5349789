/*
 * Declares an empty class with no members or behaviour.
 */
package com.beltalia.momo.module.dynamic

class test {
}
