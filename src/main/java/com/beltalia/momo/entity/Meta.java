/*
 * Mutable holder for a single perPage count, which defaults to zero.
 */
package com.beltalia.momo.entity;

public class Meta {

    private int perPage;

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }
}
