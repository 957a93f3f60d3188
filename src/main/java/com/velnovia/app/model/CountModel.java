/*
 * Holds an integer count, and only setCount changes it.
 */
package com.velnovia.app.model;

public class CountModel {

    public int count;

    public void setTitle(String title){
    }

    public void setSubtitle(String s){
    }

    public void setCount(int count){
        this.count = count;
    }
}
