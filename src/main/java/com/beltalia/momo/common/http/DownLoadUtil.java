/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.beltalia.momo.common.http;

public class DownLoadUtil {
}
