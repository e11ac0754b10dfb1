// Stand-in for Glide's Resource (Glide is not a dependency here): the value, its size, its class and its release.
package com.bumptech.glide.load.engine;

public interface Resource {
    Object get();

    int getSize();

    Class getResourceClass();

    void recycle();
}
