/*
 * Subclass of HXSDKHelper whose only change is supplying a MechefHXSDKModel built from the
 * inherited application context.
 */
package com.easemob.applib.controller;

import com.easemob.applib.model.HXSDKModel;
import com.easemob.applib.model.MechefHXSDKModel;

public class MechefHXSDKHelper extends HXSDKHelper {
	
	/**
     * 创建本应用使用的 MechefHXSDKModel
     */
    @Override
    protected HXSDKModel createModel() {
        return new MechefHXSDKModel(appContext);
    }
    
}
