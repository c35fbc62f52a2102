// Stand-in for Weex's annotation (com.taobao.weex.annotation.JSMethod) that marks a module method as callable
// from JS; uiThread says whether the host calls it on the main thread.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
}
