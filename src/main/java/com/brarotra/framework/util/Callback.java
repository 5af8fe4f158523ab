/*
 * A single action with no arguments and no result, run through invoke.
 */
package com.brarotra.framework.util;

public interface Callback
{
    public void invoke();
}
