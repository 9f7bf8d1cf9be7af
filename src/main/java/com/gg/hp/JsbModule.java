/*
 * Base class for modules registered in Jsb. Subclasses give a unique moduleName, and the default
 * sync answers InvalidFunction.
 */
package com.gg.hp;

public abstract class JsbModule {
    public JsbModule() {
    }

    public abstract String moduleName();

    public JsbRespModel.Builder sync(JsbReqModel reqModel) {
        return new JsbRespModel.Builder(JsbRespCode.InvalidFunction);
    }
}
