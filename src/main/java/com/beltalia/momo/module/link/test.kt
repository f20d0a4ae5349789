/*
 * Declares an empty class named test with no members or behavior.
 */
package com.beltalia.momo.module.link

class test {
}
