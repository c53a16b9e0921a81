/*
 * Empty public class with only a no-argument constructor and no state.
 */
package com.dralatix.conference13;

public class DataBindingInfo {

    public DataBindingInfo() {

    }

}
