/*
 * Declares an empty public class with no fields or methods.
 */
package com.beltalia.momo.entity;

public class simple {

}
