/*
 * Two-level list of id/name entries, where each Result holds its own Children, next to an int
 * status and a text.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;
import java.util.List;

public class AreaBean implements Serializable {

    public int status;
    public String text;
    public List<Result> result;


    /**
     * Result and Children are inner, non-static classes, so creating one needs an AreaBean
     * instance.
     */
    public class Result implements Serializable {

        public String id;
        public String name;
        public List<Children> children;


    }

    public class Children implements Serializable {

        public String id;
        public String name;


    }
}
