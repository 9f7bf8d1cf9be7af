/*
 * Values for a response's "code" field: 1 means success, and 102 to 104 reject the module, the
 * function or the parameters.
 */
package com.gg.hp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface JsbRespCode {
    int Suc = 1;
    int InvalidModule = 102;
    int InvalidFunction = 103;
    int InvalidParams = 104;
}
