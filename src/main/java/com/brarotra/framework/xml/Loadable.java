/*
 * An item whose loading is deferred until load is called.
 */
package com.brarotra.framework.xml;

public interface Loadable {
    public void load();    
}
