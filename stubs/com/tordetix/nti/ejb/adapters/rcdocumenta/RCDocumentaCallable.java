// Stand-in for a class of a calling application that cannot be had here; Reflect.main instantiates
// it by name. Compiled onto the test classpath only.
package com.tordetix.nti.ejb.adapters.rcdocumenta;

public class RCDocumentaCallable {

    public RCDocumentaCallable() {
    }
}
