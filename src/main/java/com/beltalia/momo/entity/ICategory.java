/*
 * Contract for anything that exposes a string id and a string name.
 */
package com.beltalia.momo.entity;

public interface ICategory {
    public String getId();
    public String getName();
}
