/*
 * Holds a name and an int image value, fixed at construction and read only through two getters.
 */
package com.company.sonali.govtpatnarapp.model;

public class ContentData {
    private String name;
    private int img;

    public ContentData(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
