// Stand-in for a runtime-permission helper library (the code's com.e.a.*, like AndPermission 1.x, whose
// served versions lack the static dispatcher): marks the method, taking List<String>, that receives the
// permissions granted for a request code.
package com.runtime.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    int requestCode();
}
